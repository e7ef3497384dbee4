/*
 * Starts the owner's deleteWithPermission in a main-thread coroutine when the target view is
 * clicked, and ignores clicks that come within time ms of the last accepted one.
 */
package com.hd.qiyuanke.source

import android.view.View
import android.widget.Checkable
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EnterpriseOperationActivityClick10(
    private val targetView: View,
    private val time: Long,
    private val owner: EnterpriseOperationActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        //大于n秒才执行一次点击事件。首次执行
        val currentTime = System.currentTimeMillis()
        val lastClickTime = targetView.getLastClickTime()
        if ((currentTime - lastClickTime > time) || targetView is Checkable) {
            // The time is stored before the launch, so a second tap while the launched call is
            // still running is still throttled.
            targetView.setLastClickTime(currentTime)
            // A new scope is made on each click, and onClick returns at once without waiting for
            // the call to finish.
            CoroutineScope(Dispatchers.Main).launch {
                owner.deleteWithPermission()
            }
        }
    }
}
