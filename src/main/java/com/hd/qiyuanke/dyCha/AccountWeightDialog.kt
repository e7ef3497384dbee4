/*
 * Centered popup that inflates the help layout for account weight. When built with isVideo true,
 * it hides the first link image and shows the second one instead.
 */
package com.hd.qiyuanke.dyCha

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.hd.qiyuanke.R
import com.lxj.xpopup.core.CenterPopupView

class AccountWeightDialog(context: Context, private val isVideo: Boolean = false) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.z_dialog_account_weight
    }

    override fun onCreate() {
        super.onCreate()
        // With the default false, the layout's own visibilities stay as inflated.
        if (isVideo) {
            findViewById<ImageView>(R.id.linkVideoIv).visibility = View.GONE
            findViewById<ImageView>(R.id.linkVideoIv02).visibility = View.VISIBLE
        }
    }
}
