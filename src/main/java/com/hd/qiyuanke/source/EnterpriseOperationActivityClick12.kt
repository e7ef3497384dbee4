/*
 * Asks the owner activity to recheck its permissions on a throttled click of the target view, but
 * only after AppCommon.hintPrivilege() returns true.
 */
package com.hd.qiyuanke.source

import android.view.View
import android.widget.Checkable
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.hd.qiyuanke.AppCommon

class EnterpriseOperationActivityClick12(
    private val targetView: View,
    private val time: Long,
    private val owner: EnterpriseOperationActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        //大于n秒才执行一次点击事件。首次执行
        val currentTime = System.currentTimeMillis()
        val lastClickTime = targetView.getLastClickTime()
        // Accepted when more than time ms separate this click from the stored one, or on every
        // click for Checkable views.
        if ((currentTime - lastClickTime > time) || targetView is Checkable) {
            targetView.setLastClickTime(currentTime)
            if (AppCommon.hintPrivilege()) {
                owner.recheckPermissions()
                // 请求权限
            }
        }
    }
}
