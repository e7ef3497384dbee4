/*
 * Collects the fields for a new task that targets either a video link or a user homepage link on a
 * platform, then posts them to the task-add endpoint. The platform and link type come from the
 * launching bundle. Match and shield words are picked in DyMerchantCreateMatchedActivity and come
 * back as CreateMatchedEvent, which writes them into the TextViews that submit later reads. On
 * success it broadcasts CueingTaskEvent, opens SubmitSuccessActivity and closes itself.
 */
package com.hd.qiyuanke.home.douyinDbo

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.event.CreateMatchedEvent
import com.gartetix.lib_base.event.CueingTaskEvent
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.singleClick
import com.gartetix.lib_base.view.TitleView
import com.hd.qiyuanke.R
import com.hd.qiyuanke.mine.SubmitSuccessActivity
import com.lihang.ShadowLayout
import com.lxj.xpopup.XPopup
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DyMerchantOtherCreateActivity : BaseActivity() {

    // index of the selected publish time range, 0 = default
    private var createTime = 0
    /**
     * Stays empty when the activity is started without a bundle, which makes submit stop at the
     * platform check.
     */
    private var platform = ""
    /**
     * The list position picked here is what gets sent as publish_time, so the order of entries is
     * significant.
     */
    private val timeTypeData =
        arrayOf("默认", "一天内", "3天内", "5天内", "7天内", "1个月内", "半年内")
    private var type = "video"
    override fun getLayoutId(): Int = R.layout.activity_dy_other_merchant_create

    override fun initData(bundle: Bundle?) {
        bundle?.run {
            platform = getString("platform", "douyin")
            type = getString("type", "video")
            // Any type value other than "video" is shown as the homepage variant, but the raw
            // value is still sent unchanged.
            if (type == "video") {
                findViewById<TitleView>(R.id.rxTitle).title = "创建指定视频任务"
                findViewById<TextView>(R.id.dyOtherMerchantType).text = "视频链接"
            } else {
                findViewById<TitleView>(R.id.rxTitle).title = "创建用户主页任务"
                findViewById<TextView>(R.id.dyOtherMerchantType).text = "主页链接"
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun addListener() {

        // The "matched" and "shield" strings put in the bundle must equal the event types handled
        // in onEventBus, or the picked value never reaches the view.
        findViewById<TextView>(R.id.dyOtherMerchantCreateMatched).singleClick {
            val bundle = Bundle()
            bundle.putString("type", "matched")
            startActivity(DyMerchantCreateMatchedActivity::class.java, bundle)
        }

        findViewById<TextView>(R.id.dyOtherMerchantCreateShield).singleClick {
            val bundle = Bundle()
            bundle.putString("type", "shield")
            startActivity(DyMerchantCreateMatchedActivity::class.java, bundle)

        }

        findViewById<TextView>(R.id.dyOtherMerchantCreateTime).singleClick {
            showTimeTypeData()
        }

        findViewById<ShadowLayout>(R.id.dyOtherMerchantCreateStart).singleClick {
            submit()
        }
    }

    private fun submit() {
        if (platform.isEmpty()) {
            ToastUtils.showShort("请先选择平台")
            return
        }
        val keywords = findViewById<EditText>(R.id.dyOtherMerchantCreateKeywords).text.toString()
        if (keywords.isEmpty()) {
            ToastUtils.showShort("请输入关键词")
            return
        }
        // The TextView's own text serves as the form value, so it stays empty until a matched
        // CreateMatchedEvent has filled it.
        val matched = findViewById<TextView>(R.id.dyOtherMerchantCreateMatched).text.toString()//匹配词
        if (matched.isEmpty()) {
            ToastUtils.showShort("请选择匹配词")
            return
        }
        val shield = findViewById<TextView>(R.id.dyOtherMerchantCreateShield).text.toString()//屏蔽词

        val map = HashMap<String?, Any?>()
        map["title"] = keywords
        map["platform"] = platform
        map["keyword"] = matched
        // Shield words are optional, so the key is left out entirely rather than sent empty.
        if (shield.isNotEmpty()) {
            map["shield"] = shield
        }
        map["type"] = type
        // This is an index, not a day count: choosing "3天内" sends 2.
        map["publish_time"] = createTime

        postTaskAdd(map)

    }

    /**
     * 提交请求
     */
    private fun postTaskAdd(params: HashMap<String?, Any?>) {
        RetrofitManager.service
            .postTaskAdd(params)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .compose(getProgressTransformer())
            .subscribe(object : RxSubscribe<String>() {
                override fun onSuccess(result: String) {
                    // The event is posted before finish so that other subscribers learn about the
                    // new task.
                    EventBus.getDefault().post(CueingTaskEvent())
                    val bundle = Bundle()
                    bundle.putString("content", "你的任务已创建成功！")
                    bundle.putBoolean("btnShow", false)
                    bundle.putString("title", "发布成功")
                    startActivity(SubmitSuccessActivity::class.java, bundle)
                    finish()
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

            })
    }

    private fun showTimeTypeData() {
        XPopup.Builder(mContext)
            .maxWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(140f))
            .isDestroyOnDismiss(true)
            .asCenterList("请选择", timeTypeData) { position, text ->
                createTime = position

                findViewById<TextView>(R.id.dyOtherMerchantCreateTime).text = text
            }

            .show()

    }


    override fun keyboardEnable(): Boolean = false

    /**
     * Must stay true for onEventBus to be registered and receive the picker results.
     */
    override fun useEventBus(): Boolean = true

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(event: CreateMatchedEvent) {
        // Event types other than "shield" and "matched" are ignored.
        when (event.type) {
            "shield" -> {
                findViewById<TextView>(R.id.dyOtherMerchantCreateShield).text = event.value
            }
            "matched" -> {
                findViewById<TextView>(R.id.dyOtherMerchantCreateMatched).text = event.value

            }
        }
    }

}
