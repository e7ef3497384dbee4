/*
 * Collects a feedback message and submits it to the server, then moves on to a confirmation
 * screen. initView sets the title. addListener routes taps on the submit button through a 500 ms
 * click guard into postFeedBack. postFeedBack checks the text, then sends the request with a
 * progress indicator that is tied to the activity's lifetime. On success it opens
 * FeedbackSuccessActivity and closes this screen; on failure it shows the server message as a
 * toast.
 */
package com.hd.qiyuanke.mine

import android.os.Bundle
import android.widget.Checkable
import android.widget.EditText
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.gartetix.lib_base.view.TitleView
import com.hd.qiyuanke.R
import com.lihang.ShadowLayout

class FeedBackActivity : BaseActivity() {
    override fun initData(bundle: Bundle?) {
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle("意见反馈")
    }

    override fun addListener() {

        val feedBackBtn = findViewById<ShadowLayout>(R.id.feedBackBtn)
        feedBackBtn.setOnClickListener {
            // Ignore repeated clicks within 500 ms
            val currentTimeMillis = System.currentTimeMillis()
            // The last click time is stored on the view itself. The Checkable clause lets the
            // click through whenever the button is Checkable, whatever the time since the last
            // click.
            if (currentTimeMillis - feedBackBtn.getLastClickTime() > 500L || feedBackBtn is Checkable) {
                feedBackBtn.setLastClickTime(currentTimeMillis)
                postFeedBack()
            }
        }
    }
    fun postFeedBack(){
        // The text is trimmed before the check, so input made only of whitespace counts as empty
        // and no request is sent.
        val text = findViewById<EditText>(R.id.feedBackText).text.trim().toString()
        if (text.isEmpty()){
            ToastUtils.showShort("请输入反馈内容")
            return
        }
        RetrofitManager.service.postFeedBack(text)
            .compose(NetTransformer())
            .compose(getProgressTransformer("正在提交..."))
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<String>(){
                override fun onSuccess(result: String) {
                    // finish() runs right after the success screen is launched, so pressing back
                    // does not return to the filled-in form.
                    startActivity(FeedbackSuccessActivity::class.java)
                    finish()
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })

    }
    override fun keyboardEnable(): Boolean {
        return false
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }
}
