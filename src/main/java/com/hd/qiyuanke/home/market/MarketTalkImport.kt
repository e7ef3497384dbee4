/*
 * Reports the contact import outcome, then closes the loading dialog.
 */
package com.hd.qiyuanke.home.market

fun MarketTalkActivity.importResult(success: Boolean) {
    if (success) {
        importBook("导入通讯录成功")
    } else {
        importBook("导入通讯录失败")
    }
    this.dismissLoadingDialog()
}
