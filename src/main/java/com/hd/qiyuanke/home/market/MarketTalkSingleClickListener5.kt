/*
 * Switches the list into selection mode on a debounced click. It hides the select button and shows
 * the selectSearchItemLayout, select-all, cancel and operation bars. It also resets allCheck and
 * lets adapter rows be ticked. MarketTalkSingleClickListener7 undoes these same visibility and
 * flag changes, so the two must be kept in step when a layout is added or renamed.
 */
package com.hd.qiyuanke.home.market

import android.view.View
import android.widget.Checkable
import android.widget.LinearLayout
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.hd.qiyuanke.R
import com.lihang.ShadowLayout

 class MarketTalkSingleClickListener5 internal constructor(
    private val singleClickView: View,
    private val time: Long,
    private val activity: MarketTalkActivity
) : View.OnClickListener {

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        val lastClickTime = singleClickView.getLastClickTime()
        val millis = currentTime - lastClickTime
        // Clicks within time ms of the last accepted one are dropped unless the view is Checkable.
        if (millis > time || singleClickView is Checkable) {
            singleClickView.setLastClickTime(currentTime)
            val textView = singleClickView as ShadowLayout

            //选择
            activity.findViewById<ShadowLayout>(R.id.selectLayout).visibility = View.GONE
            // Per-row isCheck values and the count text are left as they are here; cancelling is
            // what clears them.
            activity.findViewById<LinearLayout>(R.id.selectSearchItemLayout).visibility = View.VISIBLE
            activity.findViewById<ShadowLayout>(R.id.selectAllLayout).visibility = View.VISIBLE
            activity.findViewById<ShadowLayout>(R.id.cancelLayout).visibility = View.VISIBLE
            activity.findViewById<LinearLayout>(R.id.operationLayout).visibility = View.VISIBLE

            activity.allCheck = false
            activity.marketTalkAdapter.isCheck = true //是否可以选中
            // A full notifyDataSetChanged makes every visible row rebind and pick up the new
            // isCheck mode.
            activity.marketTalkAdapter.notifyDataSetChanged()
        }
    }

}
