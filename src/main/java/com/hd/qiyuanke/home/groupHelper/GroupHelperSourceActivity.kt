/*
 * Runs the mass-SMS screen, which sends one chosen template to a list of phone numbers. initData
 * decodes the numbers from the "Mass" bundle extra as a JSON string array and shows them joined by
 * commas. It then requests the explanation text and the remaining-message count. A template is
 * chosen in GroupHelperTemplateActivity, and its content and ID come back as two separate
 * RefreshInfoEvent posts on EventBus. Sending needs the template text to be filled, and posts
 * template_id with the number list re-encoded as JSON.
 */
package com.hd.qiyuanke.home.groupHelper

import android.os.Bundle
import android.widget.Checkable
import android.widget.TextView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.GroupHelperHomeBean
import com.gartetix.lib_base.bean.NoteTemplaExplainBean
import com.gartetix.lib_base.event.RefreshInfoEvent
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.gartetix.lib_base.view.TitleView
import com.google.gson.reflect.TypeToken
import com.hd.qiyuanke.R
import com.lihang.ShadowLayout
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.lang.reflect.Type

class GroupHelperSourceActivity : BaseActivity() {
    /**
     * Set only from the index response in getMessageIndex(result). It keeps the remaining-message
     * count that the label also shows.
     */
    private var surplus = 0L
    /**
     * Stays -1 until a "GroupHelperTemplateID" event arrives, and is sent as it stands in the send
     * request.
     */
    private var template_id=-1
    /**
     * Stays empty when the extra is missing or blank. It is sent back to the server as a JSON
     * array under "mobile".
     */
    var phoneList: MutableList<String> = mutableListOf()

    override fun getLayoutId(): Int = R.layout.activity_group_source_helper

    override fun useEventBus(): Boolean = true

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle("群发短信")
    }

    override fun initData(bundle: Bundle?) {
        bundle?.let {
            val phoneStr = it.getString("Mass")
            if (ObjectUtils.isNotEmpty(phoneStr)) {
                // The anonymous TypeToken subclass keeps the generic list type at runtime, so Gson
                // builds a list of strings instead of using a raw type.
                val type: Type = object : TypeToken<MutableList<String?>?>() {}.type
                phoneList = GsonUtils.fromJson(phoneStr, type)
                if (phoneList.isNotEmpty()) {
                    // Joins the numbers with a comma only between entries, so ["a","b","c"]
                    // becomes "a,b,c" with no trailing separator.
                    val stringBuffer = StringBuffer()
                    phoneList.forEach { tag ->
                        if (stringBuffer.isNotEmpty()) stringBuffer.append(",")
                        stringBuffer.append(tag)
                    }
                    findViewById<TextView>(R.id.noteTv).text = stringBuffer
                }
            }
        }
        // The "message" type selects which explanation the server returns for this screen.
        val params = HashMap<String, Any>()
        params["type"] = "message"
        getNoteTemplaExplain(params)
        getMessageIndex()
    }

    override fun addListener() {
        val groupHelperTemplate = findViewById<TextView>(R.id.groupHelperTemplate)
        // 防止500毫秒内重复点击
        groupHelperTemplate.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // A click counts only if more than 500 ms have passed since the last accepted click on
            // this view: with the last click at 1000 and now at 1400 it is ignored, and at 1600 it
            // acts. Checkable views always pass. The stored time changes only on accepted clicks.
            if (currentTimeMillis - groupHelperTemplate.getLastClickTime() > 500L || groupHelperTemplate is Checkable) {
                groupHelperTemplate.setLastClickTime(currentTimeMillis)
                startActivity(GroupHelperTemplateActivity::class.java)
            }
        }
        val startMass = findViewById<ShadowLayout>(R.id.startMass)
        startMass.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - startMass.getLastClickTime() > 500L || startMass is Checkable) {
                startMass.setLastClickTime(currentTimeMillis)
                // The gate checks the displayed template text, which only the
                // "GroupHelperTemplate" event fills. It does not check template_id.
                if (ObjectUtils.isEmpty(findViewById<TextView>(R.id.templateContentTv).text)) {
                    ToastUtils.showShort("请选择短信模板")
                } else {
                    val params = HashMap<String, Any>()
                    params["template_id"] = template_id
                    // The list is sent as a JSON string, for example ["a","b"], not as separate
                    // form values.
                    params["mobile"] = GsonUtils.toJson(phoneList)
                    getSendMsgTemplate(params)
                }
            }
        }
    }

    /**
     * 获取短信说明
     */

    private fun getNoteTemplaExplain(params: Map<String, Any>) {
        // Failures show the server message as a toast, and success fills the two explanation
        // TextViews through noteTemplaExplainBean.
        RetrofitManager.service.getNoteTemplaExplain(params)
                .compose(NetTransformer())
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<NoteTemplaExplainBean>() {

                    override fun onSuccess(result: NoteTemplaExplainBean) {
                        noteTemplaExplainBean(result)
                    }

                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })
    }

    private fun getMessageIndex() {
        RetrofitManager.service.getMessageIndex()
                .compose(NetTransformer())
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<GroupHelperHomeBean>() {

                    override fun onSuccess(result: GroupHelperHomeBean) {
                        // Passes the result on to the private overload of the same name, which
                        // updates surplus and the count label.
                        getMessageIndex(result)
                    }

                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })
    }

    /**
     * 群发短信
     */
    fun getSendMsgTemplate(params: Map<String, Any>) {
        RetrofitManager.service.getSendMsgTemplate2(params)
                .compose(NetTransformer())
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<Boolean>() {
                    override fun onSuccess(result: Boolean) {
                        // The Boolean result is not inspected, so any successful response shows
                        // the sent toast.
                        getSendMsgTemplate()
                    }

                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })
    }

    /**
     * 获取短信说明成功
     */
    fun noteTemplaExplainBean(result: NoteTemplaExplainBean) {
        findViewById<TextView>(R.id.explainTitle).text = result.desc
        findViewById<TextView>(R.id.explainContent).text = result.bottom
    }

    /**
     * 获取短信首页成功
     */
    private fun getMessageIndex(result: GroupHelperHomeBean?) {
        // A null result leaves both surplus and the label unchanged.
        result?.let {
            surplus = it.surplus
            findViewById<TextView>(R.id.groupHelperResidueNumber).text =
                    "剩余短信条数：${it.surplus}"
        }
    }

    /**
     * 群发短信成功
     */
    fun getSendMsgTemplate() {
        ToastUtils.showShort("发送成功")

    }

    /**
     * Delivered on the main thread, so the handler can update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(event: RefreshInfoEvent) {
        when {
            ObjectUtils.equals(event.type, "GroupHelperTemplate") -> {
                // Assumes a String payload for this event type. The count uses UTF-16 length, so
                // "你好ab" shows "文字：4".
                findViewById<TextView>(R.id.templateContentTv).text = event.data as String
                findViewById<TextView>(R.id.groupHelperTextNum).text = "文字：${event.data.length}"
            }
            ObjectUtils.equals(event.type, "GroupHelperTemplateID") -> {
                // Assumes an Int payload for the ID event. It is stored for the next send.
                template_id= event.data as Int
            }
        }
    }
}
