/*
 * A centered popup that offers a version update. onCreate fills in the version and the release
 * notes, hides the close icon when isForce is 1, and wires both buttons. The update button calls
 * hintListener with an empty string and then dismisses, so the caller acts on the update.
 */
package com.hd.qiyuanke.updata

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.utils.singleClick
import com.hd.qiyuanke.R
import com.lihang.ShadowLayout
import com.lxj.xpopup.core.CenterPopupView

// dialog
@SuppressLint("ViewConstructor")
class UpDataVPopupWindow(context: Context,
                         var content: String = "",
                         var v: String = "",
                         var isForce: Int = 0,
                         var hintListener: CallBackListener) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.update_versions
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.versionTv).text = v
        // Any isForce value other than 1 shows the close icon.
        findViewById<ImageView>(R.id.close2).visibility = if (isForce == 1) View.GONE else View.VISIBLE
        findViewById<ImageView>(R.id.close2).singleClick {
            dismiss()
        }
        findViewById<TextView>(R.id.versionContentTv).text = content
        findViewById<ShadowLayout>(R.id.updataBtn).singleClick {
            // The listener runs before dismiss, so it is called while the popup is still showing.
            hintListener.onListener("")
            dismiss()
        }
    }


}
