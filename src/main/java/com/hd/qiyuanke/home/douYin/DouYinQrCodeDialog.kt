/*
 * Shows a login QR bitmap in a centered XPopup dialog loaded from z_popup_dy_qrcode. A tap on the
 * surrounding shadow layout reports "" to the listener and closes the dialog.
 */
package com.hd.qiyuanke.home.douYin

import android.content.Context
import android.graphics.Bitmap
import android.widget.Checkable
import android.widget.ImageView
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.hd.qiyuanke.R
import com.lihang.ShadowLayout
import com.lxj.xpopup.core.CenterPopupView

/**
 * 描述: 抖音登录二维码
 */
class DouYinQrCodeDialog(context: Context, val bitmap: Bitmap, private val callBackListener: CallBackListener) :
    CenterPopupView(context) {

    override fun onCreate() {
        super.onCreate()
        findViewById<ImageView>(R.id.dyQrCodeIv).setImageBitmap(bitmap)
        val dyQrCodeLayout = findViewById<ShadowLayout>(R.id.dyQrCodeLayout)
        // 500ms 内重复点击不响应
        dyQrCodeLayout.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // A Checkable view skips the time gap entirely. Otherwise the tap must come more than
            // 500 ms after the last recorded click.
            if (currentTimeMillis - dyQrCodeLayout.getLastClickTime() > 500L || dyQrCodeLayout is Checkable) {
                dyQrCodeLayout.setLastClickTime(currentTimeMillis)
                // The listener is notified before dismiss(), so it runs while the dialog is still
                // showing.
                callBackListener.onListener("")
                dismiss()
            }
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.z_popup_dy_qrcode
    }
}
