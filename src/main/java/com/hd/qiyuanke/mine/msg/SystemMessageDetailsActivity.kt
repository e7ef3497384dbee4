/*
 * Shows one system message's title, time and content from the MessageInfoBean.Data passed in the
 * bundle under "content".
 */
package com.hd.qiyuanke.mine.msg

import android.os.Bundle
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.MessageInfoBean
import com.gartetix.lib_base.view.TitleView
import com.hd.qiyuanke.R

class SystemMessageDetailsActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_system_messages_details

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle("消息详情")
    }

    override fun initData(bundle: Bundle?) {
        // If the bundle or the "content" entry is missing, the views keep their layout defaults.
        bundle?.apply {
            getSerializable("content")?.let {
                // This unchecked cast throws if the entry is not a MessageInfoBean.Data.
                val info = it as MessageInfoBean.Data
                findViewById<TextView>(R.id.msgDetailsTv).text = info.title
                findViewById<TextView>(R.id.msgDetailsTimeTv).text = TimeUtils.millis2String(info.add_time * 1000L)
                // The content is set as raw text here, while the list row parses it as HTML.
                findViewById<TextView>(R.id.msgDetailsContentTv).text = info.content
            }
        }
    }
}
