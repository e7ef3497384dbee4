/*
 * A form screen that gathers the settings for a keyword task and posts them as one request. The
 * platform arrives in the launch bundle and only sets a label here, until submit turns it into the
 * platform and type fields. Matched and shield words are picked on DyMerchantCreateMatchedActivity
 * and come back as CreateMatchedEvent, which onEventBus writes into their text views. Time range
 * and sort order are chosen from popups, which store the list index. submit reads the views back,
 * validates them and hands a map to postTaskAdd; on success it broadcasts CueingTaskEvent, opens
 * the success page and closes this screen.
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

class DyMerchantCreateActivity : BaseActivity() {

    /**
     * Index into timeTypeData picked in the time popup; 0, the first entry, until the user
     * chooses. It is sent as publish_time.
     */
    private var createTime : Int = 0
    /**
     * Index into sortTypeData from the sort popup, sent as sort_order; picking the third entry
     * stores 2.
     */
    private var sortType : Int = 0
    /**
     * Stays empty if no bundle was passed, so submit stops at its first check.
     */
    private var platform = ""
    private val timeTypeData = arrayOf ("默认","一天内","3天内","5天内","7天内","1个月内","半年内")
    private val sortTypeData = arrayOf ("综合排序","最多点赞","最新发布")

    override fun getLayoutId() = R.layout.activity_dy_merchant_create

    override fun keyboardEnable() = false

    /**
     * Kept true because the matched and shield values only reach this screen through onEventBus.
     */
    override fun useEventBus() = true

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle("创建行业关键词任务")
    }

    override fun initData(bundle: Bundle?) {
        bundle?.let{
            // The default applies only when the key is absent, so a bundle without "platform"
            // yields "douyin".
            platform = it.getString("platform","douyin")
        }

        // Unknown platforms fall back to the Douyin label
        var title = "抖音"
        when (platform) {
            "douyin" -> {
                title = "抖音"
            }
            "kuaishou" -> {
                title = "快手"
            }
            "xiaohongshu" -> {
                title = "小红书"
            }
            "dystore" -> {
                title = "抖音商户"
            }
        }
        findViewById<TextView>(R.id.dyMerchantCreatePlatform).text = title
    }

    override fun addListener() {
        // The matched and shield views open the same screen, and the "type" extra says which field
        // the returned event should fill.
        findViewById<TextView>(R.id.dyMerchantCreateMatched).singleClick(500L){
            val bundle = Bundle()
            bundle.putString("type","matched")
            startActivity(DyMerchantCreateMatchedActivity::class.java,bundle)
        }
        findViewById<TextView>(R.id.dyMerchantCreateShield).singleClick(500L){
            val bundle = Bundle()
            bundle.putString("type","shield")
            startActivity(DyMerchantCreateMatchedActivity::class.java,bundle)
        }
        findViewById<TextView>(R.id.dyMerchantCreateTime).singleClick(500L){
            showTimeTypeData()
        }
        findViewById<TextView>(R.id.dyMerchantCreateSort).singleClick(500L){
            showSortTypeData()
        }
        findViewById<ShadowLayout>(R.id.dyMerchantCreateStart).singleClick(500L) {
            submit()
        }
    }

    /**
     * Checks run in order (platform, keywords, matched) and stop at the first failure with a
     * toast; shield is optional.
     */
    fun submit(){
        if(platform.isEmpty()){
            ToastUtils.showShort("请先选择平台")
            return
        }

        val keywords = findViewById<EditText>(R.id.dyMerchantCreateKeywords).text.toString()
        if(keywords.isEmpty()){
            ToastUtils.showShort("请输入关键词")
            return
        }

        val matched = findViewById<TextView>(R.id.dyMerchantCreateMatched).text.toString()
        if(matched.isEmpty()){
            ToastUtils.showShort("请选择匹配词")
            return
        }

        val shield = findViewById<TextView>(R.id.dyMerchantCreateShield).text.toString()

        val params = HashMap<String?, Any?>()
        params["title"] = keywords
        // "dystore" is sent as platform "douyin" with type "store", while e.g. "kuaishou" is sent
        // unchanged with type "keyword".
        params["platform"] = if(platform == "dystore") "douyin" else platform
        params["keyword"] = matched
        // An empty shield leaves the key out of the map instead of sending an empty string.
        if(shield.isNotEmpty()){
            params["shield"] = shield
        }
        params["type"] = if(platform == "dystore") "store" else "keyword"
        params["publish_time"] = createTime
        params["sort_order"] = sortType

        postTaskAdd(params)
    }

    // 提交启动任务接口
    private fun postTaskAdd(params : HashMap<String?, Any?>){
        // The request is chained through NetTransformer, then bindUntilOnDestroyEvent, then the
        // progress transformer, before the subscriber gets a result.
        RetrofitManager.service.postTaskAdd(params)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .compose(getProgressTransformer())
            .subscribe(object : RxSubscribe<String>(){
                override fun onSuccess(result: String) {
                    // 提醒重新获取 历史任务
                    EventBus.getDefault().post(CueingTaskEvent())
                    // 跳转到提交成功页面
                    val bundle = Bundle()
                    bundle.putString("content","你的任务已创建成功！")
                    bundle.putBoolean("btnShow",false)
                    bundle.putString("title","发布成功")
                    startActivity(SubmitSuccessActivity::class.java,bundle)
                    // Finishing after the success page starts keeps Back from returning to the
                    // filled-in form.
                    finish()
                }

                override fun onFail(msg: String) {
                    // The form stays as entered, so the user can retry.
                    ToastUtils.showShort(msg)
                }
            })
    }

    fun showTimeTypeData(){
        // The popup is the screen width minus 140dp at most; at density 3 on a 1080px screen that
        // is 1080 - 420 = 660px.
        XPopup.Builder(mContext)
            .maxWidth(ScreenUtils.getScreenWidth()- SizeUtils.dp2px(140f))
            .isDestroyOnDismiss(true)
            .asCenterList(
                "请选择",
                timeTypeData
            ) { position, text ->
                createTime = position
                // The chosen label replaces the view text, so the view shows what createTime
                // stands for.
                findViewById<TextView>(R.id.dyMerchantCreateTime).text = text
            }
            .show()
    }

    fun showSortTypeData(){
        XPopup.Builder(mContext)
            .maxWidth(ScreenUtils.getScreenWidth()- SizeUtils.dp2px(140f))
            .isDestroyOnDismiss(true)
            .asCenterList(
                "请选择",
                sortTypeData
            ) { position, text ->
                sortType = position
                findViewById<TextView>(R.id.dyMerchantCreateSort).text = text
            }
            .show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(event : CreateMatchedEvent){
       // Events with any other type change neither view.
       if(event.type == "matched"){
           findViewById<TextView>(R.id.dyMerchantCreateMatched).text = event.value
       }else if(event.type == "shield"){
           findViewById<TextView>(R.id.dyMerchantCreateShield).text = event.value
       }
    }

}
