/*
 * Shows a result screen configured by extras, with a title, optional content text and optional
 * close button, which finishes the activity.
 */
package com.hd.qiyuanke.mine

import android.os.Bundle
import android.view.View

import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.view.TitleView
import com.hd.qiyuanke.R
import kotlinx.android.synthetic.main.activity_submit_success.*

/**
 * 提交页面
 */
class SubmitSuccessActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_submit_success
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData(bundle: Bundle?) {
        // Without extras the title bar is left unset and the layout defaults stay.
        if (bundle != null){
            val title = bundle.getString("title", "提交成功")
            val content = bundle.getString("content","")
            val btnShow = bundle.getBoolean("btnShow", true)
            findViewById<TitleView>(R.id.rxTitle).setTitle(title)
            // Only the exact title "充值成功" swaps the image and reveals submitSuccessView.
            // JoinActivity's "我要加盟" keeps the default image.
            if (title == "充值成功"){
                submitSuccessIv.setImageResource(R.drawable.my_img_09)  // 替换图片
                submitSuccessView.visibility = View.VISIBLE

            }
            // Empty content keeps the layout's own text.
            if(content.isNotEmpty()) submitSuccessContent.text = content
            if(!btnShow) submitSuccessBtn.visibility = View.GONE

        }
    }

    override fun addListener() {
        submitSuccessBtn.setOnClickListener {
            finish()
        }
    }
}
