/*
 * Reloads the list: a debounced click on a ShadowLayout calls activity.refreshLoad().
 */
package com.hd.qiyuanke.home.market

import android.view.View
import android.widget.Checkable
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.lihang.ShadowLayout

 class MarketTalkSingleClickListener2 internal constructor(
    private val singleClickView: View,
    private val time: Long,
    private val activity: MarketTalkActivity

) : View.OnClickListener {

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()

        val lastClickTime = singleClickView.getLastClickTime()

        val millis = currentTime - lastClickTime

        // With time 1000, taps less than a second after an accepted one do nothing, unless the
        // view is Checkable.
        if (millis > time || singleClickView is Checkable) {
            singleClickView.setLastClickTime(currentTime)
            // The cast requires the bound view to be a ShadowLayout, otherwise ClassCastException
            // is thrown.
            val textView = singleClickView as ShadowLayout

            activity.refreshLoad()

        }
    }

}
