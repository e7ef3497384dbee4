/*
 * Opens the region picker on a debounced click. It shows a CityListDialog as an XPopup anchored to
 * the marketRegion view, and cityRegionCallback(activity) handles the selection.
 */
package com.hd.qiyuanke.home.market

import android.view.View
import android.widget.Checkable
import android.widget.LinearLayout
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.hd.qiyuanke.CityListDialog
import com.hd.qiyuanke.R
import com.lxj.xpopup.XPopup

class MarketTalkSingleClickListener3 internal constructor(
    private val singleClickView: View,
    private val time: Long,
    private val activity: MarketTalkActivity

) : View.OnClickListener {

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        val lastClickTime = singleClickView.getLastClickTime()
        val millis = currentTime - lastClickTime
        // A click is accepted only after more than time ms since the last accepted one, or always
        // for a Checkable view.
        if (millis > time  || singleClickView is Checkable) {
            singleClickView.setLastClickTime(currentTime)
            // The bound view must be a LinearLayout or the cast throws. The anchor is looked up by
            // id in the activity, so the popup attaches to marketRegion whichever view was
            // clicked.
            val textView = singleClickView as LinearLayout

            //地区
            XPopup.Builder(activity)
                .atView(activity.findViewById(R.id.marketRegion)) // 依附于该View，内部会自动判断在上方或者下方显示
                .asCustom(CityListDialog(activity, cityRegionCallback(activity)))
                .show()
        }
    }



}
