/*
 * Reports whether clearing contacts worked in a hint popup, then always dismisses the loading
 * dialog.
 */
package com.hd.qiyuanke.source

internal fun showDelResult(success: Boolean, activity: SourceOperateActivity) {
    if (success) {
        activity.hintPopu("清空通讯录成功")

    } else {
        activity.hintPopu("清空通讯录失败")
    }

    activity.dismissLoadingDialog()
}
