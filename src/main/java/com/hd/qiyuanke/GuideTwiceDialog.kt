/*
 * Shows a second centered confirmation popup stating that the user agreement and privacy policy
 * must be accepted to keep using the product and its services. It builds the same tappable,
 * colored titles as GuideDialog and wires two buttons: guideTwiceFinish reports "disagree" and
 * guideTwiceBack reports "agree" to callBackPopupListener, each then dismissing the popup. Tapping
 * a title opens LoginWebUrlActivity, which requires the context to be a BaseActivity.
 */
package com.hd.qiyuanke

import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Checkable
import android.widget.TextView

import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.hd.qiyuanke.login.LoginWebUrlActivity
import com.lxj.xpopup.core.CenterPopupView

/**
 * 二次确认弹窗
 */
class GuideTwiceDialog(context:Context, val callBackPopupListener: CallBackListener) : CenterPopupView(context) {
    /**
     * Layout must contain guideTwiceTv, guideTwiceFinish and guideTwiceBack, which onCreate looks
     * up by id.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_twice_guide
    }

    override fun onCreate() {
        super.onCreate()
        val builder = SpannableStringBuilder()
        // Starts with the same 26 characters as GuideDialog's text, so the same offsets hold: 8 to
        // 19 covers the bracketed agreement title and 20 to 26 covers 《隐私政策》; the sentence
        // appended after index 26 carries no span.
        builder.append("请充分读阅并理解《示例云用户服务协议》及《隐私政策》才能继续使用我们的产品及服务。")
        builder.setSpan(object :ClickableSpan(){
            override fun onClick(widget: View) {
                // Passes the page heading under "title" and the page address under "data" to
                // LoginWebUrlActivity; the cast below throws ClassCastException if context is not
                // a BaseActivity.
                val bundle = Bundle()
                bundle.putString("title","用户协议")
                bundle.putString("data","http://app.example/api/index/agreement?type=user")
                (context as BaseActivity).startActivity(LoginWebUrlActivity::class.java,bundle)
            }

            // Removes the link underline and sets tou_ming on the paint, while the
            // ForegroundColorSpan on the same range adds color_themes.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = context.resources.getColor(R.color.tou_ming)
                ds.isUnderlineText = false
            }
        }, 8, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.color_themes)), 8, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(object :ClickableSpan(){
            override fun onClick(widget: View) {
                val bundle = Bundle()
                bundle.putString("title","隐私政策")
                bundle.putString("data","http://app.example/api/index/privacy")
                (context as BaseActivity).startActivity(LoginWebUrlActivity::class.java,bundle)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = context.resources.getColor(R.color.tou_ming)
                ds.isUnderlineText = false
            }
        }, 20, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.color_themes)), 20, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod the ClickableSpans would never receive taps.
        findViewById<TextView>(R.id.guideTwiceTv).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.guideTwiceTv).text = builder

        // Each button ignores repeated taps within 500 ms
        val guideTwiceFinish = findViewById<TextView>(R.id.guideTwiceFinish)
        guideTwiceFinish.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Same throttle as GuideDialog: a tap fires only if over 500 ms have passed since the
            // last accepted tap, or if the view is Checkable.
            if (currentTimeMillis - guideTwiceFinish.getLastClickTime() > 500L || guideTwiceFinish is Checkable) {
                guideTwiceFinish.setLastClickTime(currentTimeMillis)
                callBackPopupListener.onListener("disagree")
                dismiss()
            }
        }
        val guideTwiceBack = findViewById<TextView>(R.id.guideTwiceBack)
        guideTwiceBack.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - guideTwiceBack.getLastClickTime() > 500L || guideTwiceBack is Checkable) {
                guideTwiceBack.setLastClickTime(currentTimeMillis)
                // This button reports "agree"; guideTwiceFinish is the only path here that reports
                // "disagree".
                callBackPopupListener.onListener("agree")
                dismiss()
            }
        }
    }
}
