/*
 * Runs activity.refreshPrivilegedData on a background thread when a debounced click passes
 * AppCommon.hintPrivilege(). The coroutine starts on Dispatchers.Main and switches to
 * Dispatchers.IO for the call. launch returns at once, so onClick does not wait for the work.
 */
package com.hd.qiyuanke.home.market

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.hd.qiyuanke.AppCommon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MarketTalkSingleClickListener8 internal constructor(
    private val singleClickView: View,
    private val time: Long,
    private val activity: MarketTalkActivity

) : View.OnClickListener {

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        val lastClickTime = singleClickView.getLastClickTime()
        val millis = currentTime - lastClickTime
        // Taps within time ms of the last accepted one are ignored unless the view is Checkable.
        if (millis > time || singleClickView is Checkable) {
            singleClickView.setLastClickTime(currentTime)
            val textView = singleClickView as TextView
            // When hintPrivilege() returns false, nothing is launched.
            if (AppCommon.hintPrivilege()) {
                CoroutineScope(Dispatchers.Main).launch {
                    // refreshPrivilegedData runs on an IO thread, so any view changes it makes
                    // have to be moved back to the main thread.
                    withContext(Dispatchers.IO) {

                        activity.refreshPrivilegedData()

                    }
                }
            }
        }
    }



}
