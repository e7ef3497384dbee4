/*
 * Shows the phone type chooser on a debounced click. It opens a centered XPopup list whose items
 * come from activity.telTypeData and whose selection goes to telTypeSelectListener(activity).
 */
package com.hd.qiyuanke.home.market

import android.view.View
import android.widget.Checkable
import android.widget.LinearLayout
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.lxj.xpopup.XPopup

class MarketTalkSingleClickListener4 internal constructor(
    private val singleClickView: View,
    private val time: Long,
    private val activity: MarketTalkActivity

) : View.OnClickListener {

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        val lastClickTime = singleClickView.getLastClickTime()
        val millis = currentTime - lastClickTime
        // Repeat taps within time ms are ignored unless the view is Checkable.
        if (millis > time  || singleClickView is Checkable) {
            singleClickView.setLastClickTime(currentTime)
            // The bound view must be a LinearLayout. The popup is capped at screen width minus 140
            // dp, so a 1080 px screen at density 3 gives 1080 - 420 = 660 px.
            // isDestroyOnDismiss(true) discards the popup when it closes, so each accepted click
            // builds a new one that reads telTypeData at that moment.
            val textView = singleClickView as LinearLayout

//电话类型
            XPopup.Builder(activity.mContext)
                .maxWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(140f))
                .isDestroyOnDismiss(true)
                .asCenterList("请选择", activity.telTypeData,
                    telTypeSelectListener(activity)
                )
                .show()
        }
    }



}
