/*
 * Attach popup shown beside an anchor view with two actions. Tapping operationCompile reports 1
 * and tapping operationDel reports 2 to the supplied callBackListener, and then the popup
 * dismisses itself.
 */
package com.hd.qiyuanke.mine.openStore

import android.content.Context
import android.widget.TextView
import com.gartetix.lib_base.callback.CallBackListener
import com.hd.qiyuanke.R
import com.lxj.xpopup.core.HorizontalAttachPopupView

class MineStoreOperationAttachPopup(context: Context,private val callBackListener: CallBackListener):
    HorizontalAttachPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.z_popup_store_operation
    }

    override fun onCreate() {
        super.onCreate()

        findViewById<TextView>(R.id.operationCompile).setOnClickListener {
            // The listener is called before dismiss, so the caller gets the code while the popup
            // is still attached.
            callBackListener.onListener(1)
            dismiss()
        }

        findViewById<TextView>(R.id.operationDel).setOnClickListener {
            callBackListener.onListener(2)
            dismiss()
        }

    }

}
