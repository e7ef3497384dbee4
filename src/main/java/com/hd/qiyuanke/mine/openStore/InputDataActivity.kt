/*
 * Edits one line of text whose title, type and initial content come from the launching bundle. The
 * existing content is prefilled with the cursor at its end. Pressing the title's right-hand save
 * text posts an EnterInfoEvent on the default EventBus, carrying the unchanged type and the
 * entered text, then closes the screen. Empty input shows a toast and keeps the screen open.
 */
package com.hd.qiyuanke.mine.openStore

import android.graphics.Color
import android.os.Bundle
import android.widget.EditText
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.event.EnterInfoEvent
import com.gartetix.lib_base.view.TitleView
import com.hd.qiyuanke.R
import org.greenrobot.eventbus.EventBus

/**
 * description: 输入内容,显示标题,预先展示内容,确定回传
 */
class InputDataActivity : BaseActivity() {

    /**
     * type is not read here, only returned in the event so the receiver gets it back unchanged.
     */
    var type:String? = ""
    var content:String? = ""

    override fun getLayoutId(): Int = R.layout.activity_input_data

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setRightText("保存")
        findViewById<TitleView>(R.id.rxTitle).setRightTextVisibility(true)
        findViewById<TitleView>(R.id.rxTitle).setRightTextColor(Color.parseColor("#000000"))
        findViewById<TitleView>(R.id.rxTitle).setRightTextSize(SizeUtils.dp2px(15f))
    }

    override fun initData(bundle: Bundle?) {
        val title = bundle?.getString("title", "")
        bundle?.apply {
            type = getString("type", "")
            content = getString("content", "")
        }

        findViewById<TitleView>(R.id.rxTitle).setTitle(title)

        // isNotEmpty rules out null and "", which makes the content!! below valid.
        if (ObjectUtils.isNotEmpty(content)) {
            findViewById<EditText>(R.id.inputDataEdit).setText(content)
            // The cursor is placed after the prefilled text, for example at index 5 for "hello".
            findViewById<EditText>(R.id.inputDataEdit).setSelection(content!!.length)
        }
    }

    override fun addListener() {
        findViewById<TitleView>(R.id.rxTitle).setLeftFinish(this)
        findViewById<TitleView>(R.id.rxTitle).setRightOnClickListener {
            val data = findViewById<EditText>(R.id.inputDataEdit).text.toString()
            // Empty input leaves the screen open and posts no event.
            if (ObjectUtils.isEmpty(data)) {
                ToastUtils.showShort("请输入信息")
                return@setRightOnClickListener
            }
            // 传递出内容
            EventBus.getDefault().post(EnterInfoEvent(type, data))
            finish()
        }
    }

}
