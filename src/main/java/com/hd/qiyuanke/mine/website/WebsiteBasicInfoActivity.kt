/*
 * Collects a company's registration details through text fields, a three-level region picker, two
 * popup lists and a year-month picker, then validates them and hands them on as JSON to
 * WebsiteContactUsActivity. Each picker writes its choice straight into a TextView, and submitData
 * later reads those views back. The region is the exception: its picker also stores areaId, and
 * areaId is what gets sent rather than the region text. The screen closes itself when the String
 * event "website" arrives over EventBus on the main thread.
 */
package com.hd.qiyuanke.mine.website

import android.graphics.Color
import android.os.Bundle

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.cn.pickerview.builder.OptionsPickerBuilder
import com.cn.pickerview.builder.TimePickerBuilder
import com.cn.pickerview.view.OptionsPickerView
import com.cn.pickerview.view.TimePickerView
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.AreaBean
import com.gartetix.lib_base.utils.singleClick
import com.hd.qiyuanke.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import kotlinx.android.synthetic.main.activity_website_basic_info.*

import java.util.Calendar
import java.util.Date

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WebsiteBasicInfoActivity : BaseActivity() {
    /**
     * Labels for the industry popup. The tapped string is copied verbatim into businessText and
     * later sent as "industry", so changing a label changes the submitted value.
     */
    private val industryTypeData =
        arrayOf(
            "农、林、牧、渔业", "采矿业", "制造业", "电力", "热力", "燃气及水生产和供应业",
            "建筑业", "批发", "零售业", "交通运输", "仓储", "邮政业", "住宿", "餐饮业",
            "信息传输、软件和信息技术服务业", "金融业", "房地产业", "租赁", "商务服务业",
            " 科学研究和技术服务业", "水利、环境和公共设施管理业", "居民服务、修理和其他服务业",
            "教育", "卫生和社会工作", " 文化、体育和娱乐业", "公共管理、社会保障和社会组织",
            "国际组织"
        )
    /**
     * Size-range labels for the scale popup. As with the industries, the chosen label itself
     * becomes "enterprise_scale", not its position.
     */
    private val enterpriseScaleData = arrayOf("0-10", "10-50", "50-100", "100-500", "500-2000", "2000-10000")
    /**
     * The field outlives each submit call. Every key is reassigned on each submit, so a second
     * press of nextStep1 overwrites the earlier values instead of adding entries.
     */
    private val params = HashMap<String, Any>()

    override fun getLayoutId(): Int = R.layout.activity_website_basic_info

    override fun useEventBus(): Boolean = true

    override fun keyboardEnable(): Boolean = false

    override fun initView(savedInstanceState: Bundle?) {
        rxTitle.setTitle("创建微官网")
    }

    override fun initData(bundle: Bundle?) {

    }

    override fun addListener() {
        // The region, industry, date and scale fields are filled only by these pickers. Their text
        // stays empty until a choice is made, which submitData treats as missing.
        regionText.singleClick {
            showPickerView()
        }
        businessText.singleClick {
            XPopup.Builder(mContext)
                .maxWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(80f))
                .maxHeight(ScreenUtils.getScreenHeight() - SizeUtils.dp2px(100f))
                .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                .asCenterList("请选择", industryTypeData, object : OnSelectListener {
                    // Only the string is kept and the position is dropped. A null s would leave
                    // the view empty, so the industry check would fail later.
                    override fun onSelect(position: Int, s: String?) {
                        businessText.text = s
                    }
                })
                .show()
        }
        registerDateText.singleClick {
            showTimePicker()
        }
        enterpriseScaleText.singleClick {
            XPopup.Builder(mContext)
                .maxWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(80f))
                .maxHeight(ScreenUtils.getScreenHeight() - SizeUtils.dp2px(100f))
                .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                .asCenterList("请选择", enterpriseScaleData, object : OnSelectListener {
                    override fun onSelect(position: Int, s: String?) {
                        enterpriseScaleText.text = s
                    }
                })
                .show()
        }
        // singleClick wraps the handler, so submitData runs once per accepted click rather than on
        // every raw tap.
        nextStep1.singleClick {
            submitData()
        }
    }

    /**
     * Checks run in a fixed order and stop at the first empty required field with a toast.
     * Statutory and capital are checked last, after scale, even though they are read earlier. For
     * example, with the date and the capital both blank, only the date message appears.
     */
    private fun submitData() {
        //统一社会信用代码
        val unifySocialCredit = unifySocialCreditCodesEdit.text.toString()
        if (unifySocialCredit.isEmpty()) {
            ToastUtils.showShort("请输入统一社会信用代码")
            return
        }
        //公司名称
        val companyName = companyNameEdit.text.toString()
        if (companyName.isEmpty()) {
            ToastUtils.showShort("请输入公司名称")
            return
        }
        //所在地区
        val region = regionText.text.toString()
        if (region.isEmpty()) {
            ToastUtils.showShort("请选择所在地区")
            return
        }
        //所属行业
        val industry = businessText.text.toString()
        if (industry.isEmpty()) {
            ToastUtils.showShort("请选择所属行业")
            return
        }
        //法定代表人
        val statutory = statutoryEdit.text.toString()
        //注册资本
        val registeredCapital = registeredCapitalEdit.text.toString()
        //注册日期
        val registerDate = registerDateText.text.toString()
        if (registerDate.isEmpty()) {
            ToastUtils.showShort("请选择成立日期")
            return
        }
        //企业规模
        val enterpriseScale = enterpriseScaleText.text.toString()
        if (enterpriseScale.isEmpty()) {
            ToastUtils.showShort("请选择企业规模")
            return
        }

        //企业年营业额
        val yearlyTurnover = yearlyTurnoverEdit.text.toString()
        // Annual turnover has no check of its own, so an empty string can reach params.
        if (statutory.isEmpty()) {
            ToastUtils.showShort("请输入法定代表人")
            return
        }
        if (registeredCapital.isEmpty()) {
            ToastUtils.showShort("请输入注册资本")
            return
        }
        params["unified_social_credit"] = unifySocialCredit
        params["company_name"] = companyName
        // The id comes from the region picker, not from the region text checked above. It stays ""
        // until a county has been confirmed in showPickerView.
        params["region_id"] = areaId
        params["industry"] = industry
        params["legal_representative"] = statutory
        params["registered_capital"] = registeredCapital
        params["incorporation_date"] = registerDate
        params["enterprise_scale"] = enterpriseScale
        params["annual_turnover"] = yearlyTurnover

        val bundle = Bundle()
        // The whole map travels as one JSON string under the key "params", so the next screen must
        // parse it with those same key names.
        bundle.putString("params", GsonUtils.toJson(params))
        startActivity(WebsiteContactUsActivity::class.java, bundle)
    }

    /**
     * 打开省市县三级级联选择器
     */
    private var areaId = ""
    /**
     * The confirm callback joins the province, city and county names into one string for display.
     * It stores only the county's id in areaId.
     */
    private fun showPickerView() {
        val pvOptions = OptionsPickerBuilder(
            this
        ) { options1, options2, options3, options4, v ->
            //返回的分别是三个级别的选中位置
            val tx = Common.getProvinceList()[options1].areaName +
                    Common.getCityListAddress()[options1][options2].areaName +
                    Common.getCountyListAddress()[options1][options2][options3].areaName
            // Indexes three levels deep, so options1, options2 and options3 must point to the same
            // province, city and county path in Common's nested lists.
            areaId = Common.getCountyListAddress()[options1][options2][options3].areaId
            regionText.text = tx
        }
            .setSubCalSize(18)
            .setTitleSize(20)
            .setTitleColor(resources.getColor(R.color.color_33))
            .setSubmitColor(resources.getColor(R.color.color_themes))
            .setCancelColor(resources.getColor(R.color.color_66))
            .setTitleText("")
            .setLineSpacingMultiplier(2.5f)
            .setTextColorCenter(resources.getColor(R.color.color_33))
            .setContentTextSize(16)
            .build<OptionsPickerView<AreaBean>>()
        // The three nested lists define the columns, and the callback indexes positions within
        // them.
        pvOptions.setPicker(Common.getProvinceListAddress(), Common.getCityListAddress(), Common.getCountyListAddress())
        pvOptions.show()
    }


    /**
     * Holds the last confirmed date so that reopening the picker starts on it rather than on
     * today.
     */
    private var currentDate: Date? = null

    /**
     * 显示时间选择器
     */
    private fun showTimePicker() {
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        // Calendar month indices are zero-based, so 0 is the first month and 11 the last. The
        // range therefore runs from the first day of the start year to the last day of the end
        // year.
        startDate[1980, 0] = 1
        endDate[2088, 11] = 31
        // A local copy lets the nullable property be smart-cast. The picker then opens on today
        // until a date has been confirmed.
        val currentDate = this.currentDate
        if (currentDate != null) {
            selectedDate.time = currentDate
        }
        // setType enables only the year and month wheels. The callback therefore formats the date
        // as "yyyy-MM", so month 3 of year Y shows as "Y-03", and that text is what submitData
        // sends.
        val pvTime: TimePickerView = TimePickerBuilder(this) { date, v ->
            this.currentDate = date
            registerDateText.text = TimeUtils.date2String(date, "yyyy-MM")
        }
            .setType(booleanArrayOf(true, true, false, false, false, false))
            .setCancelText("取消")
            .setSubmitText("确定")
            .setContentTextSize(16)
            .setLineSpacingMultiplier(2.5f)
            .setTitleSize(20)
            .setTitleText("选择时间")
            .setOutSideCancelable(true)
            .isCyclic(false)
            .setTitleColor(Color.BLACK)
            .setSubmitColor(ContextCompat.getColor(mContext, R.color.color_themes))
            .setCancelColor(ContextCompat.getColor(mContext, R.color.color_66))
            .setTitleBgColor(ContextCompat.getColor(mContext, R.color.color_white))
            .setBgColor(ContextCompat.getColor(mContext, R.color.color_white))
            .setDate(selectedDate)
            .setRangDate(startDate, endDate)
            .setLabel("年", "月", "日", "时", "分", "秒")
            .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
            .isDialog(false) //是否显示为对话框样式
            .build()
        pvTime.show()
    }

    /**
     * eventBus事件注册方法
     * 必须重写父类的useEventBus()方法，改变为true
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(event: String) {
        // Events are matched by exact string. Any value other than "website" is ignored and leaves
        // the screen open.
        when (event) {
            "website" -> {
                finish()
            }
        }
    }
}
