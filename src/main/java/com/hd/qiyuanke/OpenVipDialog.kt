/*
 * Centered XPopup dialog built from z_popup_open_vip. The notOpenVip button only dismisses it,
 * while openVip notifies the listener and then dismisses it.
 */
package com.hd.qiyuanke

import android.content.Context
import android.widget.TextView
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.utils.singleClick
import com.lihang.ShadowLayout
import com.lxj.xpopup.core.CenterPopupView

class OpenVipDialog(context: Context, var listener: CallBackListener) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.z_popup_open_vip
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.notOpenVip).singleClick {
            dismiss()
        }
        findViewById<ShadowLayout>(R.id.openVip).singleClick {
            // The empty string carries no data, and the listener in PrivilegePopup ignores its
            // argument.
            listener.onListener("")
            dismiss()
        }
    }
}
