/*
 * Shows a static confirmation screen after feedback is sent. It only supplies its layout and sets
 * the title bar text; it loads no data and adds no listeners.
 */
package com.hd.qiyuanke.mine

import android.os.Bundle
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.view.TitleView
import com.hd.qiyuanke.R

class FeedbackSuccessActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback_success
    }

    override fun initData(bundle: Bundle?) {
    }

    override fun initView(savedInstanceState: Bundle?) {

        findViewById<TitleView>(R.id.rxTitle).setTitle("帮助与反馈")
    }

    override fun addListener() {

    }
}
