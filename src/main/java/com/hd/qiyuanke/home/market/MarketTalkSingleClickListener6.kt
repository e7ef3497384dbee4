/*
 * Selects all rows on a debounced click. It sets allCheck, ticks every row currently in
 * marketTalkAdapter, writes the row count into selectSearchItemTv and refreshes the list.
 */
package com.hd.qiyuanke.home.market

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.hd.qiyuanke.R
import com.lihang.ShadowLayout

class MarketTalkSingleClickListener6 internal constructor(
    private val singleClickView: View,
    private val time: Long,
    private val activity: MarketTalkActivity

) : View.OnClickListener {

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        val lastClickTime = singleClickView.getLastClickTime()
        val millis = currentTime - lastClickTime
        if (millis > time || singleClickView is Checkable) {
            singleClickView.setLastClickTime(currentTime)
            val textView = singleClickView as ShadowLayout

            //全选
            activity.allCheck = true //是否全选
            // Both getData() and each item are asserted non-null, so a null list or null entry
            // throws NullPointerException partway through the loop.
            for (i in activity.marketTalkAdapter.getData()!!.indices) {
                activity.marketTalkAdapter.getData()!![i]!!.isCheck = true

            }


            // The count shown is the adapter's data size, so 35 loaded rows display "35", however
            // many were ticked before.
            activity.findViewById<TextView>(R.id.selectSearchItemTv).text = activity.marketTalkAdapter.getData()!!.size.toString()

            activity.marketTalkAdapter.notifyDataSetChanged()
        }
    }


}
