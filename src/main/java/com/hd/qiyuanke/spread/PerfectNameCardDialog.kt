/*
 * Centered popup offering to complete a name card. The decline control just closes it, while the
 * confirm control calls the listener with an empty string and then closes it.
 */
package com.hd.qiyuanke.spread

import android.content.Context
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.utils.singleClick
import com.hd.qiyuanke.R
import com.lxj.xpopup.core.CenterPopupView
import kotlinx.android.synthetic.main.z_popup_name_card.view.*

class PerfectNameCardDialog(context: Context, var listener: CallBackListener) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.z_popup_name_card
    }

    override fun onCreate() {
        super.onCreate()
        notFillOut.singleClick {
            dismiss()
        }
        perfectLayout.singleClick {
            // The listener fires before dismiss, so it runs while the popup is still shown.
            listener.onListener("")
            dismiss()
        }
    }
}
