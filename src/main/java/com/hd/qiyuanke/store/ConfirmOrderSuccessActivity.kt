/*
 * Shows the screen that confirms an order was submitted, with a fixed title and two buttons: one
 * opens the order list and one opens the main screen. initData reads optional flags and texts from
 * the launch bundle to hide either button or replace the default texts. A null bundle leaves the
 * layout exactly as designed. Both click handlers close this screen after starting the next one.
 */
package com.hd.qiyuanke.store

import android.os.Bundle
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.gartetix.lib_base.view.TitleView
import com.hd.qiyuanke.AppMainActivity
import com.hd.qiyuanke.R
import com.hd.qiyuanke.mine.order.OrderActivity
import com.lihang.ShadowLayout

class ConfirmOrderSuccessActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_confirm_pay_success;
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle("提交成功")
    }

    override fun initData(bundle: Bundle?) {
        if (bundle != null) {
            // Missing keys default to true, so a button is hidden only when the caller passes
            // false.
            val checkOrder = bundle.getBoolean("checkOrder", true)
            val backHomepage = bundle.getBoolean("backHomepage", true)
            // With empty defaults, the layout's own text stays unless the caller passes a
            // non-empty string.
            val content = bundle.getString("content", "")
            val hint = bundle.getString("hint", "")
            if (!checkOrder) {
                findViewById<ShadowLayout>(R.id.checkOrder).visibility = View.GONE
            }
            if (!backHomepage) {
                findViewById<ShadowLayout>(R.id.backHomepage).visibility = View.GONE
            }
            if (!content.isNullOrEmpty()) {
                findViewById<TextView>(R.id.seeOrder).text = content
            }
            if (!hint.isNullOrEmpty()) {
                findViewById<TextView>(R.id.hintOrder).text = hint
            }
        }
    }

    override fun addListener() {
        val checkOrderLayout = findViewById<ShadowLayout>(R.id.checkOrder)
        // Ignore repeated clicks within 500 ms
        checkOrderLayout.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                var current = System.currentTimeMillis();
                // For example, clicks at 1000 ms and 1300 ms are 300 ms apart, so the second is
                // ignored. A view that implements Checkable skips this throttle.
                if (current - checkOrderLayout.getLastClickTime() > 500 || checkOrderLayout is Checkable) {
                    checkOrderLayout.setLastClickTime(current)
                    startActivity(OrderActivity::class.java)
                    // Finishing removes this screen, so Back from the order list does not return
                    // to it.
                    finish()
                }
            }
        })

        findViewById<ShadowLayout>(R.id.backHomepage).setOnClickListener{
            startActivity(AppMainActivity::class.java)
            finish()
        }
    }
}
