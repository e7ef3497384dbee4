/*
 * Builds a bulk SMS send request from a template, an industry id, a city id and a send count,
 * checks them against the remaining quota, and posts them to the server. Industry and city can
 * arrive in the launch bundle. The template text, the template id and a later industry choice come
 * back as EventBus events, and the city comes from a province/city picker. On start the screen
 * loads the explanation text and the remaining quota, which fills surplus; the count menu and the
 * send check both read surplus. Every clickable view ignores a repeat click within 500 ms.
 */
package com.hd.qiyuanke.home.groupHelper

import android.os.Bundle
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.cn.pickerview.builder.OptionsPickerBuilder
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.BusinessCategoryBean
import com.gartetix.lib_base.bean.GroupHelperHomeBean
import com.gartetix.lib_base.bean.NoteTemplaExplainBean
import com.gartetix.lib_base.event.RefreshInfoEvent
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.gartetix.lib_base.view.TitleView
import com.hd.qiyuanke.R
import com.hd.qiyuanke.home.business.SearchBusinessActivity
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GroupHelperActivity : BaseActivity() {

    /**
     * Remaining message quota from the index request. It stays 0 until that call succeeds, so
     * while number is 1 the send check refuses until then.
     */
    var surplus = 0L
    /**
     * -1 means no industry is chosen; the send check tests exactly this value.
     */
    var businessId = -1
    /**
     * Area id of the chosen city; an empty string means no city is chosen.
     */
    var cityId = ""
    /**
     * Set only by the template-id event and sent as template_id, while the send check looks at the
     * template text instead.
     */
    var template_id = -1
    /**
     * Send count; it starts at 1 and is replaced by the count menu.
     */
    var number = 1L

    override fun getLayoutId(): Int {
        return R.layout.activity_group_helper
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle("短信群发")
    }

    override fun initData(bundle: Bundle?) {
        // Bundle values prefill the industry and the city; without a bundle these fields keep
        // their unset defaults.
        if (bundle != null) {
            businessId = bundle.getInt("cateId", 0)
            cityId = bundle.getString("areaId", "")
            var cateName = bundle.getString("cateName", "")
            var areaName = bundle.getString("areaName", "")
            findViewById<TextView>(R.id.groupHelperSelBusiness).text = cateName
            findViewById<TextView>(R.id.groupHelperSelCity).text = areaName
        }

        val params = mutableMapOf<String, Any>()
        params["type"] = "message"
        // The explanation load and the quota load below run independently, and either may finish
        // first.
        getNoteTemplaExplain(params)

        getMessageIndex()
    }

    override fun addListener() {
        val groupHelperTemplate = findViewById<View>(R.id.groupHelperTemplate)
        groupHelperTemplate.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Acts only when more than 500 ms have passed since the last accepted click, with the
            // time stored on the view itself; a Checkable view always passes. The same guard wraps
            // every listener below.
            if (currentTimeMillis - groupHelperTemplate.getLastClickTime() > 500 || groupHelperTemplate is Checkable) {
                groupHelperTemplate.setLastClickTime(currentTimeMillis)

                startActivity(GroupHelperTemplateActivity::class.java)
            }
        }

        val groupHelperSelBusiness = findViewById<View>(R.id.groupHelperSelBusiness)
        groupHelperSelBusiness.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - groupHelperSelBusiness.getLastClickTime() > 500 || groupHelperSelBusiness is Checkable) {
                groupHelperSelBusiness.setLastClickTime(currentTimeMillis)

                startActivity(SearchBusinessActivity::class.java)
            }
        }

        val groupHelperSelCity = findViewById<View>(R.id.groupHelperSelCity)
        groupHelperSelCity.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - groupHelperSelCity.getLastClickTime() > 500 || groupHelperSelCity is Checkable) {
                groupHelperSelCity.setLastClickTime(currentTimeMillis)

                showCityPicker()
            }
        }

        val groupHelperSelCount = findViewById<View>(R.id.groupHelperSelCount)
        groupHelperSelCount.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - groupHelperSelCount.getLastClickTime() > 500 || groupHelperSelCount is Checkable) {
                groupHelperSelCount.setLastClickTime(currentTimeMillis)

                XPopup.Builder(mContext)
                    .isDestroyOnDismiss(true)
                    .asBottomList("",
                        arrayOf("100", "500", "1000", "2000", "5000"),
                        object : OnSelectListener {
                            override fun onSelect(position: Int, text: String) {
                                findViewById<TextView>(R.id.groupHelperSelCount).text = text

                                // The first three entries (100, 500, 1000) use their own value,
                                // while 2000 and 5000 take the whole remaining quota. For example,
                                // picking 5000 with surplus 300 sets number to 300 while the label
                                // still reads 5000.
                                number = when {
                                    (position < 3) -> {
                                        text.toLong()
                                    }
                                    else -> {
                                        surplus
                                    }
                                }

                            }
                        }).show()
            }
        }

        val startMass = findViewById<View>(R.id.startMass)
        startMass.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - startMass.getLastClickTime() > 500 || startMass is Checkable) {
                startMass.setLastClickTime(currentTimeMillis)

                // The checks run in this order and only the first failing one is shown: template
                // text, industry, city, then count against quota.
                when {
                    ObjectUtils.isEmpty(findViewById<TextView>(R.id.templateContentTv).text) -> {
                        ToastUtils.showShort("请选择短信模板")
                    }
                    (businessId == -1) -> {
                        ToastUtils.showShort("请选择发送的行业")
                    }
                    ObjectUtils.isEmpty(cityId) -> {
                        ToastUtils.showShort("请选择发送的城市")
                    }
                    // With surplus 300, a count of 500 stops here and a count of 300 passes.
                    number > surplus -> {
                        ToastUtils.showShort("选择发生短信次数不能大于剩余短信条数")
                    }
                    else -> {

                        val params = mutableMapOf<String, Any>()
                        params["template_id"] = template_id
                        params["cate_id"] = businessId
                        params["area_id"] = cityId
                        params["number"] = number
                        getSendMsgTemplate(params)

                    }

                }
            }

        }

    }

    override fun useEventBus(): Boolean {
        return true
    }


    private fun getNoteTemplaExplain(params: Map<String, Any>) {

        // Bound to this activity's destroy event so the callback follows its lifetime; a failure
        // only shows the server message.
        RetrofitManager.service.getNoteTemplaExplain(params)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<NoteTemplaExplainBean>() {
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

                override fun onSuccess(result: NoteTemplaExplainBean) {
                    noteTemplaExplainBean(result)
                }
            })
    }

    private fun getMessageIndex() {

        // On success the overload below stores the quota and displays it.
        RetrofitManager.service.getMessageIndex()
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<GroupHelperHomeBean>() {
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

                override fun onSuccess(result: GroupHelperHomeBean) {
                    getMessageIndex(result)
                }
            })
    }


    /**
     * Success only shows a toast and leaves every field as it is, including surplus, which is not
     * reloaded after sending.
     */
    fun getSendMsgTemplate(params: Map<String, Any>) {

        (RetrofitManager.service.getSendMsgTemplate(params)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>() {
                override fun onSuccess(result: Boolean) {
                    getSendMsgTemplate()
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            }))
    }

    /**
     * 对应界面UI的显示即可
     */
    fun noteTemplaExplainBean(result: NoteTemplaExplainBean) {
        findViewById<TextView>(R.id.explainTitle).text = result.desc
        findViewById<TextView>(R.id.explainContent).text = result.bottom
    }

    fun getMessageIndex(result: GroupHelperHomeBean) {
        // Stored before display so later count choices and the send check compare against the
        // fresh quota.
        surplus = result.surplus
        findViewById<TextView>(R.id.groupHelperResidueNumber).text = "剩余短信条数：${result.surplus}"
    }


    fun getSendMsgTemplate() {
        ToastUtils.showShort("发送成功")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(event: RefreshInfoEvent) {
        // Handles two event types from the template screen: one carries the template text, the
        // other its numeric id.
        if (ObjectUtils.equals(event.type, "GroupHelperTemplate")) {
            // The cast smart-casts event.data to String for the length on the next line; data of
            // another type under this event type would throw ClassCastException.
            findViewById<TextView>(R.id.templateContentTv).text = event.data as String
            findViewById<TextView>(R.id.groupHelperTextNum).text = "文字：${event.data.length}"
        } else if (ObjectUtils.equals(event.type, "GroupHelperTemplateID")) {
            template_id = event.data as Int
        }
    }

    /**
     * The industry list screen posts the tapped BusinessCategoryBean here; its name fills the
     * label and its cate_id becomes businessId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(event: BusinessCategoryBean) {

        findViewById<TextView>(R.id.groupHelperSelBusiness).text = event.cate_name
        businessId = event.cate_id
    }

    fun showCityPicker() {

        //条件选择器初始化
        val pvCustomOptions = OptionsPickerBuilder(this) { options1, option2, options3, options4, v ->
            //返回的分别是各级别的选中位置
            val province = Common.getProvinceList()[options1].areaName //省
            // options1 and option2 are the selected province and city indices, and both the city
            // name and the city id come from the same nested list. For example, indices 0 and 2
            // read entry 2 of the first province's city list.
            val city = Common.getCityListAddress()[options1][option2].areaName //市

            val tx = Common.getCityListAddress()[options1][option2].areaId //市

            // cityId takes the city-level area id, so the request's area_id names a city, not a
            // province.
            cityId = tx

            // The label joins the province and city names without a separator.
            findViewById<TextView>(R.id.groupHelperSelCity).text = province + city
        }
            .setSubCalSize(16)
            .setTitleSize(18)
            .setTitleColor(resources.getColor(R.color.color_33))
            .setSubmitColor(resources.getColor(R.color.color_themes)) //确定按钮文字颜色
            .setCancelColor(resources.getColor(R.color.color_66)) //取消按钮文字颜色
            .setTitleText("")
            .setLineSpacingMultiplier(2.5f)
            .setTextColorCenter(resources.getColor(R.color.color_33)) //设置选中项文字颜色
            .setContentTextSize(16)
            .build<Any>()

        // Only two levels of data feed the picker, so options3 and options4 in the callback go
        // unused.
        pvCustomOptions.setPicker(Common.getProvinceListAddress(), Common.getCityListAddress())

        pvCustomOptions.show()
    }

}
