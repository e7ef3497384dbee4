package com.hd.qiyuanke.home.douYin

import android.webkit.JavascriptInterface
import com.gartetix.lib_base.event.DYAccessTokenEvent
import com.gartetix.lib_base.event.DYQRCodeEvent
import org.greenrobot.eventbus.EventBus

/**
 * The "local_obj" bridge of ShortVideoBindAccountActivity's web view. The page's script hands the
 * Douyin login QR code's address and the callback page's token JSON back; both reach the screen as
 * events (the bridge runs on the web view's own thread).
 */
class InJavaScriptLocalObj {

    @JavascriptInterface
    fun showQrCode(src: String?) {
        if (!src.isNullOrEmpty()) {
            EventBus.getDefault().post(DYQRCodeEvent(src))
        }
    }

    @JavascriptInterface
    fun showToken(json: String?) {
        if (!json.isNullOrEmpty()) {
            EventBus.getDefault().post(DYAccessTokenEvent(json))
        }
    }
}
