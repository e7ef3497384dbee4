/*
 * When the popup is confirmed, shows the activity's loading dialog and then calls its del method.
 */
package com.hd.qiyuanke.source

import com.lxj.xpopup.interfaces.OnConfirmListener

class DeleteConfirmListener(private val activity: SourceOperateActivity) : OnConfirmListener {
    override fun onConfirm() {
        activity.showLoadingBaseDialog("正在删除，请稍后")
        activity.del()
    }
}
