/*
 * Lets the user write a message template and either create it or update an existing one on the
 * server. initData reads an optional template id and text from the launch bundle and pre-fills the
 * text box. The confirm button checks the text, then sends it to the add or the edit endpoint
 * depending on that id. On success, the no-argument overloads show a toast, post a refresh event
 * and close the screen.
 */
package com.hd.qiyuanke.home.groupHelper

import android.os.Bundle
import android.widget.Checkable
import android.widget.EditText
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.event.RefreshInfoEvent
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.gartetix.lib_base.view.TitleView
import com.hd.qiyuanke.R
import com.lihang.ShadowLayout
import org.greenrobot.eventbus.EventBus

class AddGroupHelperTemplateActivity : BaseActivity() {

    /**
     * Zero means a new template. A positive value, taken from the bundle, switches the confirm
     * action to editing that template.
     */
    private var template_id = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_group_helper_add
    }

    override fun initData(bundle: Bundle?) {
        bundle?.let {
            // A missing key gives 0, so the screen runs in add mode. A null bundle skips this
            // block, leaving the text box empty.
            template_id = it.getInt("template_id",0)
            val content = it.getString("content","")
            findViewById<EditText>(R.id.addTemplateEdit).setText(content)
            // Puts the cursor after the pre-filled text rather than at its start.
            findViewById<EditText>(R.id.addTemplateEdit).setSelection(content.length)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {

        findViewById<TitleView>(R.id.rxTitle).setTitle("添加模板")

    }

    override fun addListener() {

        findViewById<ShadowLayout>(R.id.addTemplateConfirm).setOnClickListener {
                // ignore repeated clicks within 500 ms
                val current = System.currentTimeMillis()
                val last = it.getLastClickTime()
                // For example, clicks at 1000 ms and 1300 ms differ by 300, so the second is
                // dropped. Checkable views bypass the interval check.
                if (current - last > 500 || it is Checkable) {
                    it.setLastClickTime(current)

                    val contentStr = findViewById<EditText>(R.id.addTemplateEdit).text.toString().trim()
                    // The text was trimmed above, so input made only of whitespace is rejected
                    // here.
                    if (ObjectUtils.isEmpty(contentStr)) {
                        ToastUtils.showShort("请输入短信模板内容")
                        return@setOnClickListener
                    }

                    val params: MutableMap<String, Any> = HashMap()
                    params["content"] = contentStr
                    // Only an id above zero is sent to the server, so new templates carry content
                    // alone.
                    if (template_id>0){
                        params["template_id"] = template_id
                        postEditTemplate(params)
                    }else{
                        postAddTemplate(params)
                    }
                }
        }
    }

    fun postAddTemplate(params:Map<String,Any>){
        RetrofitManager.service.postAddTemplate(params)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>() {
                // The Boolean result is not inspected; any successful response counts as added.
                override fun onSuccess(result: Boolean) {
                    postAddTemplate()
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    fun postEditTemplate(params:Map<String,Any>){
        RetrofitManager.service.postEditTemplate(params)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>() {
                override fun onSuccess(result: Boolean) {
                    postEditTemplate()
                }
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * Both overloads post the same event tag, so listeners refresh in the same way after an add or
     * an edit.
     */
    fun postAddTemplate(){
        ToastUtils.showShort("添加成功")
        EventBus.getDefault().post(RefreshInfoEvent("AddGroupHelperTemplate",""))
        finish()
    }

    fun postEditTemplate(){
        ToastUtils.showShort("修改成功")
        EventBus.getDefault().post(RefreshInfoEvent("AddGroupHelperTemplate",""))
        finish()
    }


}
