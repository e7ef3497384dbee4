/*
 * Shows a centered popup asking the user to read and accept the user agreement and privacy policy,
 * with the two bracketed titles in its text made tappable. onCreate builds the styled text, then
 * wires three buttons: the close icon and the disagree text both report "disagree" to
 * callBackPopupListener, and the agree layout reports "agree"; each then dismisses the popup.
 * Tapping a title opens LoginWebUrlActivity with a heading and an address in a Bundle, which needs
 * the popup's context to be a BaseActivity.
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
import android.widget.ImageView
import android.widget.TextView

import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.hd.qiyuanke.login.LoginWebUrlActivity
import com.lihang.ShadowLayout
import com.lxj.xpopup.core.CenterPopupView

/**
 * 引导用户阅读并同意用户协议与隐私政策
 */
class GuideDialog(
    context: Context,
    val callBackPopupListener: CallBackListener
) : CenterPopupView(
    context
) {
    /**
     * Layout inflated by the popup framework; it must contain guideTv, guideCloseIv, guideDisagree
     * and guideAgree, which onCreate looks up by id.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.z_dialog_guide
    }

    override fun onCreate() {
        super.onCreate()
        val builder = SpannableStringBuilder()
        // Span offsets below are character indices into this string: eight characters come before
        // the first 《, so the user agreement title with its brackets spans 8 to 19 (11 characters,
        // end exclusive), 及 sits at 19 and 《隐私政策》 spans 20 to 26. Editing this text means
        // recomputing those offsets.
        builder.append("请充分读阅并理解《示例云用户服务协议》及《隐私政策》")
        builder.setSpan(object :ClickableSpan(){
            override fun onClick(widget: View) {
                // Casts context to BaseActivity to start the web page screen; a popup created with
                // any other context throws ClassCastException when a title is tapped.
                val bundle = Bundle()
                bundle.putString("title","用户协议")
                bundle.putString("data","http://app.example/api/index/agreement?type=user")
                (context as BaseActivity).startActivity(LoginWebUrlActivity::class.java,bundle)

            }

            // Drops the default link underline and sets the tou_ming color on the paint; the
            // ForegroundColorSpan over the same range adds the color_themes color.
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
        // LinkMovementMethod routes touches on the TextView to the ClickableSpans; without it the
        // titles would not respond to taps.
        findViewById<TextView>(R.id.guideTv).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.guideTv).text = builder

        // Each button ignores repeated taps within 500 ms
        val guideCloseIv = findViewById<ImageView>(R.id.guideCloseIv)
        guideCloseIv.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Accepts the tap when more than 500 ms have passed since the last accepted one, or
            // when the view implements Checkable; only accepted taps update the stored time, so
            // with the last accepted tap at 1000 ms a tap at 1300 is ignored and one at 1600
            // fires.
            if (currentTimeMillis - guideCloseIv.getLastClickTime() > 500L || guideCloseIv is Checkable) {
                guideCloseIv.setLastClickTime(currentTimeMillis)
                // The close icon and the disagree text send the same "disagree" result, so the
                // listener cannot tell them apart.
                callBackPopupListener.onListener("disagree")
                dismiss()
            }
        }
        val guideDisagree = findViewById<TextView>(R.id.guideDisagree)
        guideDisagree.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - guideDisagree.getLastClickTime() > 500L || guideDisagree is Checkable) {
                guideDisagree.setLastClickTime(currentTimeMillis)
                callBackPopupListener.onListener("disagree")
                dismiss()
            }
        }
        val guideAgree = findViewById<ShadowLayout>(R.id.guideAgree)
        guideAgree.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - guideAgree.getLastClickTime() > 500L || guideAgree is Checkable) {
                guideAgree.setLastClickTime(currentTimeMillis)
                // Only this button reports "agree" from this popup.
                callBackPopupListener.onListener("agree")
                dismiss()
            }
        }
    }

}
