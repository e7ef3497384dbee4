/*
 * Reads the list id and number count from the start bundle, then waits for two RefreshInfoEvent
 * types: one carrying the template's text, one its id. Sending needs both a picked id and shown
 * text, posts id and template_id, and on success closes the screen; a failure only toasts and
 * keeps it open. Events arrive because useEventBus returns true, and the subscriber runs on the
 * main thread since it writes to views.
 */
package com.hd.qiyuanke.source

import android.os.Bundle
import android.widget.TextView
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.event.RefreshInfoEvent
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.view.TitleView
import com.hd.qiyuanke.R
import com.hd.qiyuanke.home.groupHelper.GroupHelperTemplateActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Group SMS to the numbers of one saved lead list: SourceOperateActivity starts it with the list's
 * "id" and the "size" of its numbers. A template picked in GroupHelperTemplateActivity is sent to
 * that list through "search/send".
 */
class CreateSmsActivity : BaseActivity() {
    /**
     * The lead list's id, sent as "id"; 0 if the bundle lacked it.
     */
    private var id = 0

    /** Stays -1 until a template is picked (the GroupHelperTemplateID event). */
    private var templateId = -1

    override fun getLayoutId(): Int = R.layout.activity_create_sms

    override fun useEventBus(): Boolean = true

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle("群发短信")
    }

    override fun initData(bundle: Bundle?) {
        // A missing bundle gives 0, and getInt also returns 0 for a missing key.
        id = bundle?.getInt("id") ?: 0
        findViewById<TextView>(R.id.createSmsNumber).text = "发送号码：${bundle?.getInt("size") ?: 0}个"
    }

    override fun addListener() {
        findViewById<TitleView>(R.id.rxTitle).setLeftFinish(this)
        findViewById<TextView>(R.id.createSmsTemplate).setOnClickListener {
            startActivity(GroupHelperTemplateActivity::class.java)
        }
        findViewById<TextView>(R.id.createSmsSend).setOnClickListener {
            // Both checks are needed because the id and the text come from separate events, so
            // either may be missing; for example templateId 7 with empty content still stops here.
            if (templateId == -1 || ObjectUtils.isEmpty(findViewById<TextView>(R.id.createSmsContent).text)) {
                ToastUtils.showShort("请选择短信模板")
                return@setOnClickListener
            }
            val params = HashMap<String, Any?>()
            params["id"] = id
            params["template_id"] = templateId
            RetrofitManager.service.getSendMsgTemplate2(params)
                .compose(NetTransformer())
                .compose(getProgressTransformer())
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<Boolean>() {
                    override fun onSuccess(result: Boolean) {
                        ToastUtils.showShort("发送成功")
                        finish()
                    }

                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(event: RefreshInfoEvent) {
        // Each type carries its own payload: a String for the text, an Int for the id; other types
        // are ignored.
        when (event.type) {
            "GroupHelperTemplate" -> findViewById<TextView>(R.id.createSmsContent).text = event.data as String
            "GroupHelperTemplateID" -> templateId = event.data as Int
        }
    }
}
