/*
 * Centered popup that shows a title and an amount passed in at construction. Its close control
 * only dismisses it, while its pay control notifies the listener before dismissing.
 */
package com.hd.qiyuanke.spread

import android.content.Context
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.utils.singleClick
import com.hd.qiyuanke.R
import com.lxj.xpopup.core.CenterPopupView
import kotlinx.android.synthetic.main.z_popup_demand_show_top.view.*

class DemandShowTopDialog(context: Context, val title: String?, val money: String?, var listener: CallBackListener) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.z_popup_demand_show_top
    }

    override fun onCreate() {
        super.onCreate()
        tv_title.text = title
        tv_money.text = money

        im_close.singleClick {
            dismiss()
        }
        payNowLayout.singleClick {
            // The listener receives an empty string, so the call carries no data, only the fact
            // that pay was chosen.
            listener.onListener("")
            dismiss()
        }
    }
}
