/*
 * Reports whether clearing the address book succeeded, then dismisses the loading dialog.
 */
package com.hd.qiyuanke.source

internal fun EnterpriseOperationActivity.showClearResult(b: Boolean) {
    if (b) {
        hintPopu("清空通讯录成功")
    } else {
        hintPopu("清空通讯录失败")
    }
    dismissLoadingDialog()
}
