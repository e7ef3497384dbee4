/*
 * A two-button confirmation popup: cancel only closes it, and confirm notifies the listener and
 * then closes it.
 */
package com.hd.qiyuanke.dyCha

import android.content.Context
import android.widget.TextView
import com.gartetix.lib_base.callback.CallBackListener
import com.hd.qiyuanke.R
import com.lxj.xpopup.core.CenterPopupView

/**
 * Asks before a batch task is deleted; confirming calls the listener (with "") and closes.
 */
class TiktokMerchantDeleteDialog(context: Context, private val callBackListener: CallBackListener) :
    CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.z_dialog_tiktok_merchant_delete
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tiktokMerchantDeleteCancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tiktokMerchantDeleteConfirm).setOnClickListener {
            // The empty string carries no data; the listener only learns that confirm was tapped.
            callBackListener.onListener("")
            dismiss()
        }
    }
}
