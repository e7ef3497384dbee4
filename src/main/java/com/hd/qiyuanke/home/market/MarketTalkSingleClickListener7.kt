/*
 * Leaves selection mode on a debounced click. It hides the counter, select-all, cancel and
 * operation bars and shows the select button again. It then turns off row ticking, clears isCheck
 * on every row and clears allCheck. Finally it resets the count text to "0" and refreshes the
 * list. It reverses what MarketTalkSingleClickListener5 sets up and also clears ticks made by
 * select-all.
 */
package com.hd.qiyuanke.home.market

import android.view.View
import android.widget.Checkable
import android.widget.LinearLayout
import android.widget.TextView
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.hd.qiyuanke.R
import com.lihang.ShadowLayout

class MarketTalkSingleClickListener7 internal constructor(
    private val singleClickView: View,
    private val time: Long,
    private val activity: MarketTalkActivity

) : View.OnClickListener {

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        val lastClickTime = singleClickView.getLastClickTime()
        val millis = currentTime - lastClickTime
        // A click within time ms of the last accepted one is ignored unless the view is Checkable.
        if (millis > time || singleClickView is Checkable) {
            singleClickView.setLastClickTime(currentTime)
            val textView = singleClickView as ShadowLayout
            //取消
            activity.findViewById<LinearLayout>(R.id.selectSearchItemLayout).visibility = View.GONE
            activity.findViewById<ShadowLayout>(R.id.selectAllLayout).visibility = View.GONE
            activity.findViewById<ShadowLayout>(R.id.cancelLayout).visibility = View.GONE
            activity.findViewById<LinearLayout>(R.id.operationLayout).visibility = View.GONE


            activity.findViewById<ShadowLayout>(R.id.selectLayout).visibility = View.VISIBLE

            activity.marketTalkAdapter.isCheck = false //是否可以选中
            // Clearing each row's isCheck stops a later batch import or mass send from picking up
            // rows ticked before cancelling, since those handlers read isCheck.
            for (i in activity.marketTalkAdapter.data.indices) {
                activity.marketTalkAdapter.data[i].isCheck = false
            }

            activity.allCheck = false //是否全选

            activity.findViewById<TextView>(R.id.selectSearchItemTv).text = "0"

            // notifyDataSetChanged rebinds all rows, so they redraw unticked and out of check mode
            // at once.
            activity.marketTalkAdapter.notifyDataSetChanged()
        }
    }



}
