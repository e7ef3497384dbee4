/*
 * Runs a keyword-and-region company search, shows the results in a selectable list, and sends the
 * ticked companies on to the phone contacts, a file export, group SMS or a server upload. A region
 * can come from restored state, from a keyword that ends in a place suffix, or from the area
 * dialog. The first two go through AMap geocoding: a forward geocode turns a name into
 * coordinates, and a reverse geocode fills the province JSON. The keyword, province, contact and
 * area fields are read by getListData to build each request, and getCompanySearch either replaces
 * or appends the adapter list depending on the base class page. Contact import works through one
 * PageModelUtils pager in batches of 50, tracked by currentPage and totalPages.
 */
package com.hd.qiyuanke.home.market

import android.content.ContentProviderOperation
import android.content.Context
import android.os.Bundle
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds
import android.provider.ContactsContract.Data
import android.provider.ContactsContract.RawContacts
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeQuery
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.CompanySearchBean
import com.gartetix.lib_base.event.InputDataEvent
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.AppManager
import com.gartetix.lib_base.utils.PageModelUtils
import com.gartetix.lib_base.utils.singleClick
import com.gartetix.lib_base.view.MultipleStatusView
import com.gartetix.lib_base.view.TitleView
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.R
import com.hd.qiyuanke.home.cloudCheck.CloudCheckDetailsActivity
import com.lihang.ShadowLayout
import com.lxj.xpopup.XPopup
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import io.reactivex.ObservableTransformer

import java.io.Serializable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MarketTalkActivity : BaseActivity() {

    /**
     * Created lazily in doGeocodeSearchListener. Both doGeocodeSearch overloads call it with ?.,
     * so until that listener setup has run, a geocode request does nothing and no result callback
     * arrives.
     */
    private var geoCoderSearch: GeocodeSearch? = null//地理编码对象
    private var juridicalType = 0
    private var businessScopeType = 0
    /**
     * When non-empty, getListData sends area + keyword, and postSearchAdd sends "keyword | area".
     * For example, area "海淀" with keyword "科技" gives "海淀科技" and "科技 | 海淀".
     */
    private var area = ""//区域
    /**
     * Holds a JSON object string with province, city and county keys. It is written by the reverse
     * geocode callback and by the area dialog, and it is sent as the "area" parameter.
     */
    var province = ""//选择的省
    private var polis = ""//选择的市
    private var setDate = "0"//选择的日期
    /**
     * An empty keyword stops getListData, pull-to-refresh and load-more. It is set from event type
     * 8, from saved state, and again from the search text view before export.
     */
    var keyword = ""//关键字
    /**
     * Starts as "all" and is replaced by the part after "|" in the contact dialog's result string.
     * It is sent unchanged as the "contact" parameter.
     */
    var contact = "all"//联系类型
    private var companyType = 1//搜索类型
    val marketTalkAdapter = MarketTalkAdapter()
    /**
     * Once true, every page that arrives later in getCompanySearch is marked checked before it is
     * added, so select-all extends to pages loaded afterwards.
     */
    var allCheck = false
    /**
     * 26 column labels in the same order as the first 26 values postSearchAdd puts into each
     * uploaded row. The array is also handed to the contact dialog.
     */
    var mPhoneTitleData = arrayOf(
        "公司名称",
        "经营状态",
        "法定代表人",
        "注册资本",
        "实缴资本",
        "成立日期",
        "核准日期",
        "所属省份",
        "所属城市",
        "所属区县",
        "统一社会信用代码",
        "纳税人识别号",
        "注册号",
        "组织机构代码",
        "参保人数",
        "公司类型",
        "所属行业",
        "曾用名",
        "注册地址",
        "最新年报地址",
        "网址",
        "可用电话",
        "其他号码",
        "邮箱",
        "其他邮箱",
        "经营范围"
    )
    var telTypeData = arrayOf("全部", "仅手机", "仅固话")
    /**
     * currentPage starts at 0 and totalPages at 1, so the first `import` call always enters the
     * batch branch, and the pager then sets the real totalPages.
     */
    var currentPage = 0
    var totalPages = 1
    /**
     * Built on the first batch call with a page size of 50. Later calls reuse the same pager and
     * do not rebuild it from new data.
     */
    var batchAddContact: PageModelUtils? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(event: InputDataEvent) {
        // Only event type 8 is handled. It replaces the keyword and its display text but does not
        // start a search.
        when (event.type) {
            8 -> {
                keyword = event.data.toString()
                findViewById<TextView>(R.id.marketRefresh).text = keyword
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_tookeen_market

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle("智能扫楼")
        findViewById<RecyclerView>(R.id.commonRv)
            .layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.commonRv).adapter = marketTalkAdapter
    }

    override fun initData(savedInstanceState: Bundle?) {
        // State is restored only on recreation, in one of three ways. A non-zero latitude goes
        // straight to a reverse geocode; otherwise a non-empty adCode forward-geocodes the keyword
        // within that code; otherwise the empty hint is shown. A latitude of exactly 0.0 is
        // treated as absent.
        if (savedInstanceState != null) {
            keyword = savedInstanceState.getString("keyword", "")
            val adCode = savedInstanceState.getString("adCode", "")
            findViewById<TextView>(R.id.marketRefresh).text = keyword
            val latitude = savedInstanceState.getDouble("latitude", 0.0)
            val longitude = savedInstanceState.getDouble("longitude", 0.0)
            // This must come before either doGeocodeSearch call, because it creates the
            // GeocodeSearch those calls rely on.
            doGeocodeSearchListener()
            if (latitude != 0.0){
                showLoadingBaseDialog("加载中...")
                doGeocodeSearch(latitude,longitude)
            }else{
                if (adCode.isNullOrEmpty()){
                    AppCommon.showEmpty(
                        this,
                        findViewById(R.id.commonStatusView),
                        R.drawable.public_empty,
                        "请先选择信息后开始检索~",
                        "#9a9a9a"
                    )
                }else{
                    showLoadingBaseDialog("加载中...")
                    doGeocodeSearch(keyword,adCode)
                }
            }
        }
    }

    private fun doGeocodeSearchListener() {
        if (geoCoderSearch == null) {
            geoCoderSearch = GeocodeSearch(mContext)
            geoCoderSearch?.setOnGeocodeSearchListener(object :
                GeocodeSearch.OnGeocodeSearchListener {
                // A null result skips the region update and the refresh, and only dismisses the
                // dialog. For example, a district "西湖区" in city "杭州市", province "浙江省" shows "西湖区"
                // and sets province to {"province":"浙江省","city":"杭州市","county":"西湖区"}.
                override fun onRegeocodeSearched(p0: RegeocodeResult?, p1: Int) {
                    p0?.apply {
                        findViewById<TextView>(R.id.marketRegionTv).text =
                            regeocodeAddress.district
                        province =
                            "{\"province\":\"${regeocodeAddress.province}\",\"city\":\"${regeocodeAddress.city}\",\"county\":\"${regeocodeAddress.district}\"}"
                        refreshLoad()
                    }
                    dismissLoadingDialog()
                }

                // A forward geocode result is only a step towards a reverse geocode. The region
                // text, province filter and list refresh are all set in onRegeocodeSearched, and
                // the loading dialog is dismissed there, or here when no address is found.
                override fun onGeocodeSearched(p0: GeocodeResult, p1: Int) {
                    val address = p0.geocodeAddressList
                    if (address.isNullOrEmpty()) {
                        dismissLoadingDialog()
                    } else {
                        // 用第一个地理编码结果的坐标做逆地理编码
                        doGeocodeSearch(
                            address[0].latLonPoint.latitude,
                            address[0].latLonPoint.longitude
                        )
                    }
                }
            })
        }
    }

    /**
     * The request is asynchronous. Its result comes back in onGeocodeSearched, which chains into
     * the coordinate overload below.
     */
    private fun doGeocodeSearch(name: String, adCode: String) {
        //name表示地址，adCode表示查询的城市编码
        val geocodeQuery = GeocodeQuery(name, adCode)
        geoCoderSearch?.getFromLocationNameAsyn(geocodeQuery)
    }

    private fun doGeocodeSearch(latitude: Double, longitude: Double) {
        // Asks for the address within 200 metres of the point, with the coordinates given in
        // AMap's own coordinate system ("autonavi"). The answer comes back in onRegeocodeSearched.
        val query = RegeocodeQuery(LatLonPoint(latitude, longitude), 200f, "autonavi")
        geoCoderSearch?.getFromLocationAsyn(query)
    }

    override fun addListener() {
        findViewById<TextView>(R.id.marketRefresh).let {
            it.setOnClickListener(MarketTalkSingleClickListener1(it, 500, this))
        }
        findViewById<ShadowLayout>(R.id.startSearch).singleClick {
            if (StringUtils.isTrimEmpty(keyword)) {
                ToastUtils.showShort("请输入关键字后查询")
            } else {
                // A keyword ending in 市, 州, 区 or 县 is treated as a place. "杭州市" goes through
                // forward and then reverse geocoding, and ends in refreshLoad from
                // onRegeocodeSearched with the keyword unchanged. A keyword such as "科技" refreshes
                // directly with the current province.
                if (keyword.endsWith("市") || keyword.endsWith("州") || keyword.endsWith("区") || keyword.endsWith("县")) {
                    showLoadingBaseDialog("加载中...")
                    doGeocodeSearch(keyword, "")
                } else {
                    refreshLoad()
                }
            }
        }
        marketTalkAdapter.addChildClickViewIds(
            R.id.itemMarketCallLayout,
            R.id.itemMarketCall,
            R.id.itemMarketWechatLayout,
            R.id.itemMarketWechat,
            R.id.itemMarketLayout,
            R.id.itemCheck
        )
        // The phone number is derived before the branch for every tap, including checkbox and
        // detail taps. The call and WeChat branches both use the hidePhoneNoVip result rather than
        // the raw number.
        marketTalkAdapter.setOnItemChildClickListener { _, view, position ->
            val companyBean = marketTalkAdapter.data[position]
            val phoneNo = AppCommon.getPhone(companyBean)
            val hidePhoneNo = AppCommon.hidePhoneNoVip(phoneNo)
            when (view.id) {
                R.id.itemCheck -> {
                    marketTalkAdapter.data[position].isCheck = !companyBean.isCheck
                    marketTalkAdapter.notifyItemChanged(position)
                    // The count covers the whole loaded list, so it includes checked rows from
                    // every page appended so far.
                    findViewById<TextView>(R.id.selectSearchItemTv).text = marketTalkAdapter.data.count {
                        it.isCheck
                    }.toString()
                }
                R.id.itemMarketCallLayout, R.id.itemMarketCall -> {
                    CoroutineScope(Dispatchers.Main).launch {
                        callPhoneWithPermission(hidePhoneNo)
                    }
                }
                R.id.itemMarketWechatLayout, R.id.itemMarketWechat -> {
                    ClipboardUtils.copyText("Label", hidePhoneNo)
                    ToastUtils.showShort("复制成功，去微信添加吧")
                }
                else -> {
                    // itemMarketLayout falls through to here. The bean must be Serializable,
                    // otherwise the cast on the bundle line throws ClassCastException.
                    val bundle = Bundle()
                    bundle.putString("title",companyBean.company_name)
                    bundle.putInt("companyId",companyBean.company_id)
                    bundle.putSerializable("companyBean",marketTalkAdapter.data[position] as Serializable)
                    startActivity(CloudCheckDetailsActivity::class.java,bundle)
                }
            }
        }

        // 搜索区域
        findViewById<LinearLayout>(R.id.marketRegion).singleClick {
            // The callback's last three values are used as province, city and county. Choosing an
            // area clears the list and both counters, then searches again even when the keyword is
            // empty (getListData then returns at once).
            DialogUtils.area(mContext,false,TYPE_AUTO_ADDRESS){ _, _, str1, str2, str3->
                province = "{\"province\":\"$str1\",\"city\":\"$str2\",\"county\":\"$str3\"}"
                marketTalkAdapter.setList(null)
                findViewById<TextView>(R.id.marketTalkSearchAmountTv).text = "0"
                findViewById<TextView>(R.id.selectSearchItemTv).text = "0"
                marketTalkAdapter.data.forEach {
                    it.isCheck = false
                }
                findViewById<TextView>(R.id.marketRegionTv).text = str3
                refreshLoad()
            }
        }
        // 选择联系方式
        findViewById<LinearLayout>(R.id.marketContact).singleClick {
            DialogUtils.selectContact(mContext,mPhoneTitleData,telTypeData,contact,true){
                // The callback string must contain "|". "label|value" shows label and stores value
                // in contact; without the separator, index 1 throws IndexOutOfBoundsException.
                this.findViewById<TextView>(R.id.marketContactTv).text = it.split("|")[0]
                contact = it.split("|")[1]
                marketTalkAdapter.setList(null)
                findViewById<TextView>(R.id.marketTalkSearchAmountTv).text = "0"
                findViewById<TextView>(R.id.selectSearchItemTv).text = "0"
                marketTalkAdapter.data.forEach {
                    it.isCheck = false
                }
                // Unlike the area dialog, this one refreshes only when a keyword exists, and
                // otherwise just leaves the list cleared.
                if (keyword.isNotEmpty()){
                    refreshLoad()
                }
            }
        }
        findViewById<ShadowLayout>(R.id.selectLayout).let {
            it.setOnClickListener(MarketTalkSingleClickListener5(it, 500, this))
        }
        findViewById<ShadowLayout>(R.id.selectAllLayout).singleClick {
            showLoadingBaseDialog("加载中...")
            // The flag is set as well as the rows, so pages loaded later also arrive checked.
            allCheck = true
            marketTalkAdapter.data.forEach {
                it.isCheck = true
            }
            marketTalkAdapter.notifyDataSetChanged()
            findViewById<TextView>(R.id.selectSearchItemTv).text = marketTalkAdapter.data.count {
                it.isCheck
            }.toString()
            dismissLoadingDialog()
        }
        findViewById<ShadowLayout>(R.id.cancelLayout).let {
            it.setOnClickListener(MarketTalkSingleClickListener7(it, 500, this))
        }
        findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh).setOnRefreshListener {
            // With no keyword, finishRefresh is called by hand to stop the spinner, because no
            // request runs to end it.
            if (keyword.isNotEmpty()){
                refreshLoad()
            }else{
                ToastUtils.showShort("请输入搜索关键字")
                findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh).finishRefresh()
            }
        }
        findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh).setOnLoadMoreListener {
            if (ObjectUtils.isNotEmpty(keyword)) {
                loadMore()
            }
        }
        findViewById<MultipleStatusView>(R.id.commonStatusView).setOnRetryClickListener {
            refreshLoad()
        }
        findViewById<TextView>(R.id.importBook).singleClick {
            CoroutineScope(Dispatchers.Main).launch {
                importSelectedContacts()
            }
        }
        // When showModule is 1 the group SMS button is hidden, but its click handler is still
        // attached below.
        if (Common.showModule == 1) {
            findViewById<TextView>(R.id.massTexting).visibility = View.GONE
        }
        findViewById<TextView>(R.id.massTexting).singleClick {
            val messageLimit = PersonalInfoUtils.messageLimit.toString()
            // The service is treated as active only when the string form of messageLimit contains
            // Common.MKT_COUNT; otherwise the expiry dialog is shown.
            if (messageLimit.contains(Common.MKT_COUNT)) {
                // The ticked numbers go to the group SMS (this tap is already throttled).
                MarketTalkSingleClickListener9(it, -1L, this).onClick(it)
            } else {
                export("短信群发服务已结束！\n如需继续使用，请至(个人中心)开通短信群发服务")
            }
        }
        findViewById<TextView>(R.id.management).let {
            it.setOnClickListener(MarketTalkSingleClickListener10(it, 500, this))
        }
        findViewById<TextView>(R.id.derivedForm).singleClick {
            // The keyword is re-read from the display text so the export uses what the user
            // currently sees. Only rows whose isCheck is true are collected, in list order.
            keyword = findViewById<TextView>(R.id.marketRefresh).text.toString()
            val listDatas = ArrayList<CompanySearchBean.Data>()
            marketTalkAdapter.data.forEach {
                if (it.isCheck){
                    listDatas.add(it)
                }
            }
            CoroutineScope(Dispatchers.Main).launch {
                exportContactsWithPermission(listDatas)
            }
        }
    }

    /**
     * 导出文件
     * @param data List<CompanySearchBean.Data>
     */
    internal fun exportFile(data: List<CompanySearchBean.Data>) {
        // The timestamp is taken on the calling thread before the IO coroutine starts. The data is
        // copied with toMutableList, so later changes to the adapter list do not reach the export.
        val nowMills = TimeUtils.getNowMills()
        CoroutineScope(Dispatchers.IO).launch {
            exportFile(data.toMutableList(), nowMills)
        }
    }

    fun export(content: String) {
        // The dialog is built on whatever activity AppManager reports as current, not necessarily
        // this one. postSearchAdd(String) and importBook build the same confirm dialog.
        XPopup.Builder(AppManager.getAppManager().currentActivity() as Context)
            .maxWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(100f))
            .isDestroyOnDismiss(true)
            .asConfirm("提示", content, "取消", R.color.color_66, "我知道了", R.color.color_themes, null, null, true)
            .show()
    }

    fun postSearchAdd(data: List<CompanySearchBean.Data>) {

        // An empty selection sends nothing and shows no dialog.
        if (data.size > 0) {
            val fieldData = HashMap<String?, Any?>()

            if (area.isNotEmpty()){
                fieldData["keywords"] = "$keyword | $area"
            }else{
                fieldData["keywords"] = keyword
            }
            // number is the count of selected companies as a string. Each row holds 26 fields
            // followed by a 1-based position string, so the first company ends with "1".
            fieldData["number"] = data.size.toString()
            val dataList = mutableListOf<MutableList<Any>>()
            for ((index,b) in data.withIndex()) {
                val list =mutableListOf<Any>()
                list.add(b.company_name)//公司名称
                list.add(b.operation_status)//经营状态
                list.add(b.legal_representative)//法定代表人
                list.add(b.registered_capital)//注册资本
                list.add(b.paidin_capital)//实缴资本
                list.add(b.incorporation_date.toString())//成立日期
                list.add(b.approval_date)//核准日期
                list.add(b.province)//所属省份
                list.add(b.city)//所属城市
                list.add(b.county)//所属区县
                list.add(b.credit_code)//统一代码
                list.add(b.identification_number)//识别号
                list.add(b.register_number)//注册号
                list.add(b.organization_code)//组织机构代码
                list.add(b.insured_number)//参保人数
                list.add(b.type)//公司类型
                list.add(b.industry)//所属行业
                list.add(b.before_name)//曾用名
                list.add(b.register_address)//注册地址
                list.add(b.report_address)//年报地址
                list.add(b.website)//网址

                // telephone may be a String or a list of strings. A list is joined with commas, so
                // ["a","b"] becomes "a,b" and an empty list becomes "". Any other type, including
                // null, fails the MutableList cast.
                if (b.telephone is String) {
                    list.add(b.telephone as String) //可用电话
                } else {
                    val s = StringBuffer()
                    (b.telephone as MutableList<String>).forEach {
                        if (s.isNotEmpty()) {
                            s.append(",")
                        }
                        s.append(it)
                    }
                    list.add(s.toString()) //可用电话
                }
                if (b.other_telephone is String) {
                    list.add(b.other_telephone)
                } else {
                    val s = StringBuffer()
                    (b.other_telephone as MutableList<String>).forEach {
                        if (s.isNotEmpty()) {
                            s.append(",")
                        }
                        s.append(it)
                    }
                    list.add(s.toString())
                }

                list.add(b.email)//邮箱
                list.add(b.other_email) //其他邮箱
                list.add(b.business_scope) //经营范围
                list.add((index+1).toString())
                dataList.add(list)
            }
            // The rows are sent as one JSON string of nested arrays rather than as structured
            // fields, together with a fixed type of 5.
            fieldData["data"] = GsonUtils.toJson(dataList)
            fieldData["type"] = 5
            postSearchAdd(fieldData)
        }
    }

    /**
     * bindUntilOnDestroyEvent drops the response once the activity is destroyed. Success closes
     * the loading dialog and shows the confirm popup, and failure toasts the server message.
     */
    private fun postSearchAdd(fieldData: Map<String?, Any?>) {
        RetrofitManager.service
            .postSearchAdd(fieldData)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>() {

                override fun onSuccess(result: Boolean) {
                    dismissLoadingDialog()
                    postSearchAdd("导入客源管理成功")
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                    dismissLoadingDialog()
                }
            })
    }

    fun postSearchAdd(content: String) {
        XPopup.Builder(AppManager.getAppManager().currentActivity() as Context)
            .maxWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(100f))
            .isDestroyOnDismiss(true)
            .asConfirm("提示", content, "取消", R.color.color_66, "我知道了", R.color.color_themes, null, null, true)
            .show()
    }

    internal fun batchAddContact(data:List<CompanySearchBean.Data>):Boolean{
        // The contacts are written on an IO coroutine. The method returns true immediately, before
        // any row is written, so the return value does not report the outcome.
        CoroutineScope(Dispatchers.IO).launch {
            runBatchAddContact(data)
        }
        return true
    }

    /**
     * 批量导入通讯录
     * @param data List<CompanySearchBean.Data>
     */
    internal fun `import`(data: List<CompanySearchBean.Data>) {
        var result = true
        // Each pass applies one page of up to 50 companies, then recurses until currentPage
        // reaches totalPages, so the recursion depth equals the page count. An exception stops the
        // chain after the failure dialog, so importResult is reached only after every page has
        // been applied.
        if (currentPage < totalPages) {
            try {
                val result = batchAddContactApplyBatch(data)
                if (result.isNotEmpty()) {
                    // All operations of one page go to the contacts provider in a single
                    // applyBatch call. The back references inside the batch only resolve within
                    // that same call.
                    mContext.contentResolver.applyBatch(ContactsContract.AUTHORITY, result)
                    result.clear()
                }
                `import`(data)
            } catch (e: Exception) {
                e.printStackTrace()
                result = false

                importBook("导入通讯录失败")
                dismissLoadingDialog()
            }
        } else {
            CoroutineScope(Dispatchers.Main).launch {
                importResult(result)
            }
        }
    }

    /**
     * Each call takes the pager's next page and records the pager's page number in currentPage.
     * That is the value `import` compares against totalPages to decide when to stop.
     */
    private fun batchAddContactApplyBatch(data: List<CompanySearchBean.Data>): ArrayList<ContentProviderOperation> {
        if (batchAddContact == null) {
            batchAddContact = PageModelUtils(data, 50)
            totalPages = batchAddContact?.totalPages ?: 1
            batchAddContact?.page = 0
        }
        val batchRst = mutableListOf<CompanySearchBean.Data>()
        if (batchAddContact != null) {
            val nextPage = batchAddContact!!.nextPage
            batchRst.addAll(nextPage as List<CompanySearchBean.Data>)
            currentPage = batchAddContact!!.page
        }
        val operation = ArrayList<ContentProviderOperation>()
        for (i in 0 until batchRst.size) {
            // Each company adds three operations, so its raw contact sits at index 0, 3, 6 and so
            // on. The name and phone rows point back to that index through withValueBackReference.
            val rawContactInsertIndex = operation.size // 本联系人原始记录在操作列表中的下标
            operation.add(
                ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                    .withValue(RawContacts.ACCOUNT_TYPE, null)
                    .withValue(RawContacts.ACCOUNT_NAME, null).withYieldAllowed(true).build()
            )

            //创建姓名
            operation.add(
                ContentProviderOperation.newInsert(Data.CONTENT_URI)
                    .withValueBackReference(
                        Data.RAW_CONTACT_ID,
                        rawContactInsertIndex
                    )
                    .withValue(
                        Data.MIMETYPE,
                        CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
                    )
                    .withValue(
                        CommonDataKinds.StructuredName.DISPLAY_NAME,
                        "A-${batchRst[i].company_name}@掌中客源"
                    ).withYieldAllowed(true).build()
            )
            //创建号码
            operation.add(
                ContentProviderOperation.newInsert(Data.CONTENT_URI)
                    .withValueBackReference(
                        Data.RAW_CONTACT_ID,
                        rawContactInsertIndex
                    )
                    .withValue(
                        Data.MIMETYPE,
                        CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                    )
                    .withValue(CommonDataKinds.Phone.NUMBER, batchRst[i].telephone.let { if (it is List<*>) it.firstOrNull()?.toString() else it })
                    .withValue(
                        CommonDataKinds.Phone.TYPE,
                        CommonDataKinds.Phone.TYPE_MOBILE
                    ).withYieldAllowed(true).build()
            )
        }
        return operation
    }

    fun importBook(content: String) {
        XPopup.Builder(AppManager.getAppManager().currentActivity() as Context)
            .maxWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(100f))
            .isDestroyOnDismiss(true)
            .asConfirm("提示", content, "取消", R.color.color_66, "我知道了", R.color.color_themes, null, null, true)
            .show()
    }

    /**
     * 请求搜索列表
     */
    override fun getListData() {
        // Returns before showing the loading dialog when there is no keyword, so nothing is
        // requested.
        if (keyword.isEmpty())return
        val fieldData = HashMap<String, Any>()
        showLoadingBaseDialog("加载中...")
        // page comes from the base class, and getCompanySearch(List) uses it to decide between
        // replace and append.
        fieldData["page"] = page
        if (area.isNotEmpty()) {
            fieldData["keywords"] = area + keyword
        } else {

            fieldData["keywords"] = keyword
        }
        fieldData["type"] = "address"
        fieldData["contact"] = contact
        // Every "省" character in the JSON string is removed before sending, so "浙江省" goes out as
        // "浙江".
        fieldData["area"] = province.replace("省","")
        getCompanySearch(fieldData)
    }

    private fun getCompanySearch(fieldData: Map<String, Any>) {
        RetrofitManager.service
            .getCompanySearch(fieldData)
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<CompanySearchBean>() {

                override fun onSuccess(result: CompanySearchBean) {
                    getCompanySearch(result.data)
                    // Load-more stays enabled only while the server reports has as true.
                    findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh).setEnableLoadMore(result.has)
                }

                override fun onFail(msg: String) {
                    // A failure message containing "LCU" repeats the whole request through
                    // getListData, which shows the loading dialog again. Any other failure closes
                    // the dialog and shows the message.
                    if (msg.contains("LCU")){
                        getListData()
                    }else{
                        dismissLoadingDialog()
                        ToastUtils.showShort(msg)
                    }
                }
            })
    }

    fun getCompanySearch(data: List<CompanySearchBean.Data>) {
        dismissLoadingDialog()
        if (data.isNotEmpty()) {
            findViewById<MultipleStatusView>(R.id.commonStatusView).showContent()
            marketTalkAdapter.keyword = keyword
            if (allCheck){
                data.forEach {
                    it.isCheck = true
                }
            }
            // Page 1 replaces the list and any later page appends to it. The amount label then
            // shows how many rows are loaded, not a server total.
            if (page == 1) {
                marketTalkAdapter.setList(data)
            } else {
                marketTalkAdapter.addData(data)
            }
            if (allCheck){
                findViewById<TextView>(R.id.selectSearchItemTv).text = marketTalkAdapter.data.count {
                    it.isCheck
                }.toString()
            }
            findViewById<LinearLayout>(R.id.marketAmountLayout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.marketTalkSearchAmountTv).text = marketTalkAdapter.data.size.toString()
        } else {
            findViewById<LinearLayout>(R.id.marketAmountLayout).visibility = View.GONE
            findViewById<TextView>(R.id.marketTalkSearchAmountTv).text = "0"
            AppCommon.showEmpty(
                this,
                findViewById(R.id.commonStatusView),
                R.drawable.public_empty,
                "暂无数据",
                "#9a9a9a"
            )
        }
    }

    /**
     * Ties the refresh and load-more spinners of the commonSmartRefresh layout to each request
     * that composes this transformer.
     */
    override fun <VT : Any?> getRefreshTransformer(): ObservableTransformer<VT, VT>? = SmartRefreshTransformer(findViewById(R.id.commonSmartRefresh))

    override fun <VT : Any?> getStatusViewTransformer(): ObservableTransformer<VT, VT>? = MultipleStatusViewTransformer(findViewById(R.id.commonStatusView))

    override fun useEventBus(): Boolean {
        return true
    }
}
