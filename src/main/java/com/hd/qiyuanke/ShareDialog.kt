/*
 * Shows a bottom popup with three buttons. Cancel only closes it, and each share button passes a
 * fixed string key to the callback before closing.
 */
package com.hd.qiyuanke

import android.content.Context

import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.utils.singleClick
import com.lxj.xpopup.core.BottomPopupView
import kotlinx.android.synthetic.main.z_popup_share.view.*

class ShareDialog(context: Context, var shareListener: CallBackListener): BottomPopupView(context) {
    override fun getImplLayoutId(): Int {
        return  R.layout.z_popup_share
    }

    override fun onCreate() {
        super.onCreate()
        cancel.singleClick {
            dismiss()
        }
        // Share to WeChat chat or WeChat Moments
        weChat.singleClick {
            // The listener receives only a string key, "weChat" here or "circleFriends" below, and
            // the popup closes after the callback returns.
            shareListener.onListener("weChat")
            dismiss()
        }
        circleFriends.singleClick {
            shareListener.onListener("circleFriends")
            dismiss()
        }
    }
}
