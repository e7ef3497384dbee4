/*
 * Opens the search history screen for this page when a click is accepted, passing search type 8
 * and the activity's current keyword in a Bundle.
 */
package com.hd.qiyuanke.home.market

import android.os.Bundle
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.hd.qiyuanke.SearchTypeHistoryActivity

 class MarketTalkSingleClickListener1 internal constructor(
    private val singleClickView: View,
    private val time: Long,
    private val activity: MarketTalkActivity

) : View.OnClickListener {

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        val lastClickTime = singleClickView.getLastClickTime()
        val millis = currentTime - lastClickTime
        // A click counts only if more than time ms have passed since the last accepted one, or if
        // the view is Checkable. With time 500, a second tap 300 ms later is ignored.
        if (millis > time || singleClickView is Checkable) {
            singleClickView.setLastClickTime(currentTime)
            // The cast throws ClassCastException unless the bound view is a TextView.
            val textView = singleClickView as TextView

            val bundle = Bundle()
            bundle.putInt("type",8)
            bundle.putString("keyword",activity.keyword)

            activity.startActivity(SearchTypeHistoryActivity::class.java,bundle)
        }
    }



}
