/*
 * Shows a bottom popup with a close image and two action images, and onCreate wires each image to
 * its own click handler. Every handler applies the same 500 ms debounce against the time stored on
 * its view, records the new time, then dismisses the popup. The two action images first pass a
 * fixed code to the CallBackListener given to the constructor, so the caller decides what follows.
 * The popup's content comes from the layout returned by getImplLayoutId.
 */
package com.hd.qiyuanke.spread

import android.content.Context
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.hd.qiyuanke.R
import com.lxj.xpopup.core.BottomPopupView

class SpreadPublishDialog(context: Context, var listener: CallBackListener) : BottomPopupView(context) {
    override fun onCreate() {
        super.onCreate()
        val spreadPublishDialogClose = findViewById<ImageView>(R.id.spreadPublishDialogClose)
        spreadPublishDialogClose.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                val currentTimeMillis = System.currentTimeMillis()
                // Acts only when more than 500 ms have passed since the time last stored on this
                // view, or when the view is Checkable. For example, with a stored time of 0, a tap
                // at 1000 ms runs and stores 1000, and a tap at 1300 ms is ignored because 300 is
                // not above 500.
                if (currentTimeMillis - spreadPublishDialogClose.getLastClickTime() > 500
                    || spreadPublishDialogClose is Checkable
                ){
                    spreadPublishDialogClose.setLastClickTime(currentTimeMillis)
                    dismiss()
                }
            }
        })
        val spreadPublishSupplyDialog = findViewById<ImageView>(R.id.spreadPublishSupplyDialog)
        spreadPublishSupplyDialog.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - spreadPublishSupplyDialog.getLastClickTime() > 500
                    || spreadPublishSupplyDialog is Checkable
                ){
                    spreadPublishSupplyDialog.setLastClickTime(currentTimeMillis)
                    // The listener is told "2" before dismiss, so its callback runs while the
                    // popup is still showing.
                    listener.onListener("2")
                    dismiss()
                }
            }
        })
        val spreadPublishBuyDialog = findViewById<ImageView>(R.id.spreadPublishBuyDialog)
        spreadPublishBuyDialog.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - spreadPublishBuyDialog.getLastClickTime() > 500
                    || spreadPublishBuyDialog is Checkable
                ){
                    spreadPublishBuyDialog.setLastClickTime(currentTimeMillis)
                    // Same flow as the supply image, but this one passes "1".
                    listener.onListener("1")
                    dismiss()
                }
            }
        })
    }



    override fun getImplLayoutId(): Int {
        return R.layout.z_dialog_spread_publish
    }
}
