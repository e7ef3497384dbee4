/*
 * Shows the saved rows of one customer-source record and lets the user act on them: import a
 * chosen number of rows into the device contacts, delete the contacts imported before, export a
 * spreadsheet, and call, text, copy or navigate from a single row. Loading starts in initData,
 * which sends a network request; its result goes to the MutableList overload of
 * getSearchSourceRegulateDetail. That overload stores the raw string rows in allDetail, converts
 * them to CompanySearchBean.Data, splits them into mobile and landline lists, and fills the
 * adapter. Contact import runs on IO threads through import_, which calls itself once per 50-row
 * batch built by batchAddContactApplyBatch; the two share the fields batchAddContact, currentPage
 * and totalPages. When a run ends, the paging is reset and the list is redisplayed from the local
 * rows; with type 1, the imported rows are also removed and the remaining rows are posted to the
 * server.
 */
package com.hd.qiyuanke.source

import android.content.ContentProviderOperation
import android.content.ContentUris
import android.database.Cursor
import android.os.Bundle
import android.provider.ContactsContract
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.CompanySearchBean
import com.gartetix.lib_base.callback.CallBackDataListener
import com.gartetix.lib_base.event.ImportDelEvent
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.AppManager
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.gartetix.lib_base.utils.MapNavigationUtil
import com.gartetix.lib_base.utils.PageModelUtils
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult
import com.gartetix.lib_base.utils.singleClick
import com.gartetix.lib_base.view.MultipleStatusView
import com.gartetix.lib_base.view.TitleView
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import io.reactivex.ObservableTransformer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class EnterpriseOperationActivity : BaseActivity() {

    /**
     * The one adapter that drives the list; the import, selection and select-all handlers read its
     * data and its checkbox mode.
     */
    val sourceRegulateOperationAdapter = EnterpriseOperationAdapter()
    /**
     * Every row converted to Data, rebuilt on each display; it is the source for both import
     * buttons and the type 0 export list.
     */
    var allPhoneNameDetail: MutableList<CompanySearchBean.Data> = mutableListOf()
    /**
     * The raw rows as received, each a list of strings in the column order of mPhoneTitleData plus
     * an extra field at index 26; display replaces this reference, import_ removes rows from it,
     * and the update request serialises it.
     */
    var allDetail: MutableList<MutableList<String>> = mutableListOf()
    /**
     * Raw rows whose 可用电话 column (index 21) starts with "1", kept in step with allPhoneDetail.
     */
    var phoneDetail: MutableList<MutableList<String>> = mutableListOf()
    /**
     * Converted rows whose 可用电话 starts with "1"; used as the export list when type is 1.
     */
    var allPhoneDetail: MutableList<CompanySearchBean.Data> = mutableListOf()
    /**
     * Raw rows whose 可用电话 is non-empty but does not start with "1", kept in step with
     * allPlaneDetail.
     */
    var planeDetail: MutableList<MutableList<String>> = mutableListOf()
    /**
     * Converted rows with such a non-"1" number; used as the export list when type is 2.
     */
    var allPlaneDetail: MutableList<CompanySearchBean.Data> = mutableListOf()
    /**
     * A title's position in this array is its column index in a raw row, and the select-all
     * handler builds each checkbox resource name from that index and the title.
     */
    var mPhoneTitleData = arrayOf(
        "公司名称",//0
        "经营状态",//1
        "法定代表人",//2
        "注册资本",//3
        "实缴资本",//4
        "成立日期",//5
        "核准日期",//6
        "所属省份",//7
        "所属城市",//8
        "所属区县",//9
        "统一社会信用代码",//10
        "纳税人识别号",//11
        "注册号",//12
        "组织机构代码",//13
        "参保人数",//14
        "公司类型",//15
        "所属行业",//16
        "曾用名",//17
        "注册地址",//18
        "最新年报地址",//19
        "网址",//20
        "可用电话",//21
        "其他号码",//22
        "邮箱",//23
        "其他邮箱",//24
        "经营范围",//25
    )
    /**
     * Sent as "id" in both the detail request and the update request, and carried in
     * ImportDelEvent; it stays 0 when no extras arrive.
     */
    private var enterpriseId: Int = 0
    var enterpriseTypeData = arrayOf(
        "全部",
        "有限责任公司",
        "股份有限公司",
        "集体所有制",
        "股份合作制",
        "国有企业",
        "个体工商户",
        "个人独资企业",
        "有限合伙",
        "普通合伙",
        "外商投资企业",
        "港澳台",
        "联营企业",
        "私营企业",
    )
    /**
     * A second list holding the same converted Data objects as allPhoneNameDetail, cleared and
     * refilled on every display.
     */
    var enterpriseSearchDetail: MutableList<CompanySearchBean.Data> = mutableListOf()
    /**
     * Sent with the detail request and used to choose the export list: 0 means all rows, 1 the
     * mobile rows, 2 the landline rows; any other value gives an empty export and its popup.
     */
    var type: Int = 0

    private var quantity = 0

    /**
     * 批量新增联系人当前页数
     */
    var currentPage = 0

    /**
     * 企业类型
     */
    var enterpriseType: Int = -1

    var operation = 1

    /**
     * The display pager over allDetail. Its page size equals the row count, so a single page holds
     * every row; import_ clears it so the next display builds a new pager over the reduced list.
     */
    var pm: PageModelUtils? = null

    /**
     * 批量新增联系人分页
     */
    var batchAddContact: PageModelUtils? = null

    private var show: BasePopupView? = null

    /**
     * 总页数
     */
    var totalPages: Int = 1


    /**
     * Both pull-to-refresh and load-more are turned off, so the refresh layout only reflects
     * request state through getRefreshTransformer.
     */
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle("客源管理")
        findViewById<RecyclerView>(R.id.commonRv).apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = sourceRegulateOperationAdapter
        }
        findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh).setEnableRefresh(false)
        findViewById<TextView>(R.id.enterpriseTv).visibility = View.VISIBLE
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The base class hands in the extras the screen was started with, whose "id" is the row
        // that the source list opened.
        if (savedInstanceState != null) {
            enterpriseId = savedInstanceState.getInt("id")
        }
        // The first load uses type 0, so the request asks for the rows without a number-type
        // filter.
        getData()
    }

    /**
     * 请求客源详情
     */
    private fun getData() {
        // The request map holds only id and type; the response is a list of string rows, not Data
        // objects.
        val params: MutableMap<String, Any> = HashMap()
        params["id"] = enterpriseId
        params["type"] = type
        getSearchSourceRegulateDetail(params)
    }

    override fun addListener() {
        /**关闭**/
        findViewById<TitleView>(R.id.rxTitle).setLeftFinish(this)

        // Opens the enterprise-type list; EnterpriseSelectListener filters the rows by the pick.
        findViewById<TextView>(R.id.enterpriseTv).let {
            it.setOnClickListener(EnterpriseOperationActivityClick1(it, 500L, this))
        }

        /**全选**/
        findViewById<TextView>(R.id.normalSourceAll).singleClick {
            // Ticks every column checkbox. Each id is looked up by resource name at run time, so
            // the layout must define a CheckBox whose name matches every one of the 26 titles.
            mPhoneTitleData.forEachIndexed { index, s ->
                val view: View =
                    window.decorView
                val rId = resources.getIdentifier(index.formatForType(s), "id", packageName)
                val checkBox = view.findViewById<CheckBox>(rId)
                checkBox.isChecked = true
            }
            // Then the number-type choice, which filters the rows and sets `type` (this tap is
            // already throttled).
            EnterpriseOperationActivityClick2(it, -1L, this).onClick(it)
        }

        /**点击导入联系人**/
        findViewById<LinearLayout>(R.id.sourceImportContacts).singleClick {
            // Selection mode is open only after the AppCommon.hintPrivilege check passes.
            if (!AppCommon.hintPrivilege()) return@singleClick
            // The selection bar opens with no row ticked and both 全选 boxes cleared
            // (EnterpriseOperationActivityClick3; this tap is already throttled), the screen's own bar beside it.
            EnterpriseOperationActivityClick3(it, -1L, this).onClick(it)
            // The normal bar is swapped for the selection bar, and the quantity field starts at
            // the full row count, so an untouched field imports every row.
            findViewById<LinearLayout>(R.id.normalLine).gone()
            findViewById<LinearLayout>(R.id.allSelectLine).visible()
            findViewById<TextView>(R.id.importSmsTv).text =
                sourceRegulateOperationAdapter.data.size.toString()
            // Puts the adapter rows into checkbox mode; import_ turns this off again when a run
            // finishes.
            sourceRegulateOperationAdapter.setCheckBoolean(true)
            // With no rows, the select-all boxes are cleared explicitly, since nothing can be
            // selected.
            if (sourceRegulateOperationAdapter.data.isEmpty()) {
                findViewById<CheckBox>(R.id.allSelect).isChecked = false
                findViewById<CheckBox>(R.id.allContactsSelect).isChecked = false
            }
        }

        /**点击输入导出通讯录数量**/
        findViewById<TextView>(R.id.importContactsQuantity).singleClick {
            // Toggles between the select-all bar and the quantity input bar, and swaps the button
            // label to match; import_ reads the input bar's visibility to reset the bar after an
            // import.
            if (findViewById<LinearLayout>(R.id.selectInputLine).visibility == View.GONE) {
                findViewById<LinearLayout>(R.id.allSelectLine).gone()
                findViewById<LinearLayout>(R.id.selectInputLine).visible()
                findViewById<TextView>(R.id.importContactsQuantity).text =
                    resources.getString(R.string.selQuantity)

            } else {
                findViewById<LinearLayout>(R.id.allSelectLine).visible()
                findViewById<LinearLayout>(R.id.selectInputLine).gone()
                findViewById<TextView>(R.id.importContactsQuantity).text =
                    resources.getString(R.string.intoQuantity)
            }
        }

        /**不去重导入**/
        findViewById<TextView>(R.id.importSelNoDel).singleClick {
            // The quantity must be entered first. take(count) imports the first count rows in list
            // order, or all rows when count is larger; for example, 30 with 120 rows imports rows
            // 0 to 29.
            if (findViewById<EditText>(R.id.importSmsTv).text.toString().isEmpty()) {
                ToastUtils.showShort("请输入导出数量")
                return@singleClick
            }
            val count = findViewById<EditText>(R.id.importSmsTv).text.toString().toInt()
            // With no converted rows there is nothing to import, so the run is not started.
            if (allPhoneNameDetail.isEmpty()) {
                hintPopu("获取数据失败，请稍后在试")
            } else {
                // The contacts permission first; type 0 imports without removing the imported rows
                // from allDetail afterwards.
                CoroutineScope(Dispatchers.Main).launch {
                    importContactsAfterPermissionDefaultType(allPhoneNameDetail.take(count).toMutableList())
                }
            }
        }

        /**去重导入**/
        findViewById<TextView>(R.id.importSelDel).singleClick {
            // Same quantity rule as the import above; this path then removes the imported rows
            // from allDetail by company name.
            if (findViewById<EditText>(R.id.importSmsTv).text.toString().isEmpty()) {
                ToastUtils.showShort("请输入导出数量")
                return@singleClick
            }
            val count = findViewById<EditText>(R.id.importSmsTv).text.toString().toInt()
            // The contacts permission first; type 1 then drops the imported rows from allDetail
            // (prepareAndImportContacts keys them by company name).
            CoroutineScope(Dispatchers.Main).launch {
                importContactsAfterPermission(allPhoneNameDetail.take(count).toMutableList())
            }
        }

        /**全选勾选框**/
        findViewById<CheckBox>(R.id.allSelect).let {
            it.setOnClickListener(SelectAllClickListener(it, 500L, this))
        }

        /**全选勾选框**/
        findViewById<CheckBox>(R.id.allContactsSelect).let {
            it.setOnClickListener(SelectAllAgainClickListener(it, 500L, this))
        }

        /**批量导入**/
        findViewById<TextView>(R.id.importSel).let {
            it.setOnClickListener(GroupSendClickListener(it, 500L, this))
        }

        /**清除联系人**/
        findViewById<LinearLayout>(R.id.sourceImportClearing).let {
            it.setOnClickListener(EnterpriseOperationActivityClick10(it, 500L, this))
        }

        /**群发短信**/
        if (Common.showModule == 1) {
            findViewById<TextView>(R.id.massTexting).visibility = View.GONE
        }
        findViewById<TextView>(R.id.massTexting).let {
            it.setOnClickListener(EnterpriseOperationActivityClick11(it, 500L, this))
        }

        /**导出表格**/
        findViewById<LinearLayout>(R.id.sourceImportTable).singleClick {
            (this@EnterpriseOperationActivity as RxAppCompatActivity).requestPermissionsForResult(
                *Common.permissions_1
            ) {
                // The VIP check of the left-out second copy (EnterpriseOperationActivityClick12)
                // stays in force here.
                if (!AppCommon.hintPrivilege()) return@requestPermissionsForResult
                // allDetail is checked first; the type-chosen list below can still be empty, for
                // example when type is 1 and no row has a number starting with "1".
                if (allDetail.size == 0) {
                    hintPopu("导出表格信息不能为空")
                    return@requestPermissionsForResult
                }
                showLoadingBaseDialog("正在导出，请稍后")
                var data: MutableList<CompanySearchBean.Data> = mutableListOf()
                // The export list is copied row by row, so exportFile gets its own list instead of
                // the live field.
                when (type) {
                    0 -> {
                        allPhoneNameDetail.forEach {
                            data.add(it)
                        }
                    }
                    1 -> {
                        allPhoneDetail.forEach {
                            data.add(it)
                        }
                    }
                    2 -> {
                        allPlaneDetail.forEach {
                            data.add(it)
                        }
                    }
                }
                // isNullOrEmpty reaches only the empty case here, because data is never null.
                if (data.isNullOrEmpty()) {
                    hintPopu("导出数据不能为空")
                } else {
                    // exportFile moves the writing onto an IO thread; the loading dialog shown
                    // above is left to that export path to close.
                    exportFile(data)
                }
            }
        }

        // Runs when the adapter reports an event. More rows are appended only while pm has rows
        // and no next page.
        sourceRegulateOperationAdapter.setCallBackDataListener(object : CallBackDataListener<String> {
            override fun onListener(result: String) {
                pm?.let {
                    if (pm!!.list.size > 0) {
                        if (!pm!!.isHasNextPage) {
                            var d = sourceRegulateOperationAdapter.data
                            // The loading dialog appears only when more than 2000 rows are already
                            // shown.
                            if (d.size > 2000)
                                showLoadingBaseDialog("正在加载...")
                            // Rows are converted on an IO thread, and the adapter is touched only
                            // in the Main-dispatched block below.
                            CoroutineScope(Dispatchers.IO).launch {
                                var q = 500
                                var page = 1
                                var list_: MutableList<MutableList<String>> = mutableListOf()
                                val rows: MutableList<CompanySearchBean.Data> = mutableListOf()
                                // The block runs only while fewer than 500 rows are shown. For
                                // example, with 120 rows, 500 - 120 > 0, so page 1 of a 500-row
                                // pager over allDetail (its first 500 raw rows) is converted and
                                // appended.
                                if (q - d.size > 0) {
                                    for (it in 1..page) {
                                        // The pager is built on the whole allDetail each pass, so
                                        // page 1 always starts at the first raw row.
                                        list_ = PageModelUtils(allDetail, q).getObjects(it) as MutableList<MutableList<String>>
                                        list_.forEach {
                                            rows.add(
                                                CompanySearchBean.Data(
                                                    it[6],//核准日期
                                                    it[17],//曾用名
                                                    it[25],//经营范围
                                                    it[8],//所属城市
                                                    0,
                                                    it[0],//公司名称
                                                    it[9],//所属区县
                                                    it[10],//统一社会信用代码
                                                    it[23],//邮箱
                                                    it[11],//纳税人识别号
                                                    it[5].toLong(),//成立日期
                                                    it[16],//所属行业
                                                    it[14],//参保人数
                                                    it[2],//法定代表人
                                                    it[1],//经营状态
                                                    it[13],//组织机构代码
                                                    it[24],//其他邮箱
                                                    it[22],//其他号码
                                                    it[4],//实缴资本
                                                    it[7],//所属省份
                                                    it[18],//注册地址
                                                    it[12],//注册号
                                                    it[3],//注册资本
                                                    it[19],//最新年报地址
                                                    it[21],//可用电话
                                                    it[15],//公司类型
                                                    it[20],//网址
                                                    it[26],
                                                    false//是否被勾选
                                                )
                                            )
                                        }
                                        // The range 1..page is fixed when the loop starts, so
                                        // raising page here adds no passes; with page = 1 the body
                                        // runs once.
                                        q += 500
                                        page += 1
                                    }
                                    CoroutineScope(Dispatchers.Main).launch {
                                        // d is the adapter's own list, so the rows are added to it
                                        // and then handed back through setList to refresh the
                                        // view.
                                        d.addAll(rows)
                                        sourceRegulateOperationAdapter.setList(d)
                                        dismissLoadingDialog()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        })

        /**勾选**/
        sourceRegulateOperationAdapter.addChildClickViewIds(
            R.id.itemSourceCallPhone,
            R.id.itemSourceSms,
            R.id.itemSourceAddWechat,
            R.id.itemSourceOperationSelect,
            R.id.itemSourceLbs,
        )
        // Child clicks go on only when CheckDoubleUtils.isFastClick() returns true; otherwise the
        // tap is dropped.
        sourceRegulateOperationAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (!CheckDoubleUtils.isFastClick()) {
                return@setOnItemChildClickListener
            }
            val mData = sourceRegulateOperationAdapter.data[position]
            when (view.id) {
                R.id.itemSourceOperationSelect -> {
                    // The row's flag is flipped and written back. Both select-all boxes then show
                    // whether every row is ticked, so unticking one row clears them.
                    mData.isCheck = !mData.isCheck
                    sourceRegulateOperationAdapter.setData(position, mData)
                    //判断是否需要全选
                    var a = sourceRegulateOperationAdapter.data.all { it.isCheck }
                    findViewById<CheckBox>(R.id.allSelect).isChecked = a
                    findViewById<CheckBox>(R.id.allContactsSelect).isChecked = a
                }
                // Calling and texting are gated by the same privilege check, then handed to their
                // tasks on a Main-dispatched coroutine.
                R.id.itemSourceCallPhone -> {
                    if (!AppCommon.hintPrivilege()) {
                        return@setOnItemChildClickListener
                    }
                    CoroutineScope(Dispatchers.Main).launch {
                        CallPermissionTask(this@EnterpriseOperationActivity, mData).run()
                    }
                }
                R.id.itemSourceSms -> {
                    if (!AppCommon.hintPrivilege()) {
                        return@setOnItemChildClickListener
                    }
                    CoroutineScope(Dispatchers.Main).launch {
                        SmsIntentTask(mData, this@EnterpriseOperationActivity).run()
                    }
                }
                R.id.itemSourceAddWechat -> {
                    // telephone and other_telephone are cast to String and combined by
                    // AppCommon.getSourceDetailsPhone; the result then passes through
                    // AppCommon.hidePhoneNoVip before it is copied.
                    val phones: String =
                        AppCommon.hidePhoneNoVip(
                            AppCommon.getSourceDetailsPhone(
                                mData.telephone as String,
                                mData.other_telephone as String
                            )
                        )
                    ClipboardUtils.copyText("Label", phones)
                    ToastUtils.showShort("复制成功，去微信添加吧")
                }
                R.id.itemSourceLbs -> {
                    // The navigation query is the registered address followed by the company name,
                    // with zero coordinates, so the search runs on the text alone.
                    toMap(mData.register_address + mData.company_name)
                }
            }
        }
    }

    /**
     * Repeats the table export after the storage permissions are asked for again, without the
     * privilege check. Any exception from the permission request counts as a refusal and ends the
     * export.
     */
    override fun recheckPermissions() {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                (this@EnterpriseOperationActivity as RxAppCompatActivity).requestPermissionsForResult(
                    *Common.permissions_1
                )
            } catch (e: Exception) {
                ToastUtils.showShort("请同意读写存储权限")
                dismissLoadingDialog()
                return@launch
            }
            // Any exception while the export list is being built shows the storage-permission
            // toast and closes the loading dialog.
            try {
                if (allDetail.size == 0) {
                    hintPopu("导出表格信息不能为空")
                    return@launch
                }
                showLoadingBaseDialog("正在导出，请稍后")
                var data: MutableList<CompanySearchBean.Data> = mutableListOf()
                when (type) {
                    0 -> {
                        allPhoneNameDetail.forEach {
                            data.add(it)
                        }
                    }
                    1 -> {
                        allPhoneDetail.forEach {
                            data.add(it)
                        }
                    }
                    2 -> {
                        allPlaneDetail.forEach {
                            data.add(it)
                        }
                    }
                }
                if (data.isNullOrEmpty()) {
                    hintPopu("导出数据不能为空")
                } else {
                    exportFile(data)
                }
            } catch (e: Exception) {
                ToastUtils.showShort("请同意读写存储权限")
                dismissLoadingDialog()
            }
        }
    }

    /**
     * The zero latitude and longitude leave MapNavigationUtil only the address text to search.
     */
    private fun toMap(address: String) {
        MapNavigationUtil.show(mContext, 0.0, 0.0, address)
    }

    /**
     * 导出表格
     */
    private fun exportFile(data: MutableList<CompanySearchBean.Data>) {
        // The timestamp is taken on the calling thread before the IO work starts, then passed to
        // exportContactsToExcel.
        val mils: Long = TimeUtils.getNowMills()
        // The spreadsheet is written on an IO thread; this method returns before the file exists.
        CoroutineScope(Dispatchers.IO).launch {
            exportContactsToExcel(mils, data)
        }
    }

    /**
     * Ties the request's refresh state to commonSmartRefresh.
     */
    override fun <VT> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(findViewById(R.id.commonSmartRefresh))
    }

    /**
     * Ties the request's loading, content and error views to commonStatusView.
     */
    override fun <VT> getStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(findViewById(R.id.commonStatusView))
    }

    /**
     * 清除通讯录
     */
    fun del(): Job {
        // Becomes false only when applyBatch throws; a null cursor or an empty match list still
        // reports success.
        var flag = true
        return CoroutineScope(Dispatchers.IO).launch {
            val operations = ArrayList<ContentProviderOperation>()
            // Phone rows are read rather than contacts, so a raw contact with two numbers appears
            // twice and gets two delete operations for the same id.
            val cursor: Cursor? = contentResolver
                .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null)
            cursor?.let { nonNullCursor ->
                while (cursor.moveToNext()) {
                    val rawContactId =
                        nonNullCursor.getLong(nonNullCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID))
                    val displayName: String =
                        nonNullCursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
                    // The name suffix matches the one that batchAddContactApplyBatch writes, so
                    // only contacts created by the import are deleted.
                    if (displayName.contains("@掌中客源")) {
                        operations.add(
                            ContentProviderOperation.newDelete(
                                ContentUris.withAppendedId(
                                    ContactsContract.RawContacts.CONTENT_URI,
                                    rawContactId
                                )
                            )
                                .withYieldAllowed(true).build()
                        )
                    }

                }
                // The cursor is closed before the batch is applied, so every operation is built
                // while it is still open.
                cursor.close()
                try {
                    // All deletions go in one applyBatch call; if it throws, the whole batch
                    // reports failure.
                    contentResolver.applyBatch(ContactsContract.AUTHORITY, operations)
                } catch (e: Exception) {
                    flag = false
                    e.printStackTrace()
                }
            }

            // showClearResult runs on the main thread because it updates the UI.
            CoroutineScope(Dispatchers.Main).launch {
                showClearResult(flag)
            }
        }
    }

    /**
     * 批量新增联系人
     */
    fun batchAddContact(
        data: List<CompanySearchBean.Data>, type: Int = 0
    ): Boolean {
        // The return value is always true, before the import has even begun, so it says nothing
        // about the outcome; import_ reports the result in its popup.
        CoroutineScope(Dispatchers.IO).launch {
            prepareAndImportContacts(data, type)
        }
        return true
    }

    /**
     * 分页导入通讯录
     * type = 1 时从客源中移除 selHash 中已导入的数据并提交更新
     */
    fun import_(
        data: List<CompanySearchBean.Data>, type: Int = 0, selHash: HashMap<String, String>
    ) {
        // Each call sends one batch of up to 50 contacts, then calls itself on the same IO thread
        // until currentPage, copied from the pager, reaches totalPages.
        var flag = true
        // currentPage and totalPages are set by batchAddContactApplyBatch; a finished run resets
        // the paging below.
        if (currentPage < totalPages) {
            try {
                // The data argument is read only when a run starts; later calls take their next
                // page from the stored pager.
                var list = batchAddContactApplyBatch(data)
                if (list.isNotEmpty()) {
                    // Every batch is committed on its own, so if a later batch fails, the contacts
                    // from earlier batches stay in the contacts store.
                    mContext.contentResolver.applyBatch(ContactsContract.AUTHORITY, list)
                    list.clear()
                }
                import_(data, type, selHash)
            } catch (e: Exception) {
                e.printStackTrace()
                flag = false
                currentPage = 0
                batchAddContact = null
                // On the main thread: a popup can't be made on this IO thread.
                CoroutineScope(Dispatchers.Main).launch {
                    hintPopu("导入通讯录失败")
                    dismissLoadingDialog()
                }
            }
        } else {
            // The run is over: the next import pages its own rows from the first page.
            currentPage = 0
            batchAddContact = null
            if (type == 1) {
                // Removes the raw rows whose company name (column 0) maps to a non-empty value in
                // selHash, so two rows with the same name are both removed.
                val iterator = allDetail.iterator()
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    if (ObjectUtils.isNotEmpty(selHash[item[0]])) {
                        iterator.remove()
                    }
                }
                // The server gets the remaining rows as JSON along with their count as a string;
                // its success sends ImportDelEvent from postSearchUpdate.
                val params: MutableMap<String, Any> = HashMap()
                params["id"] = enterpriseId
                params["number"] = allDetail.size.toString()
                params["data"] = GsonUtils.toJson(allDetail)
                // On the main thread: the call's progress dialog can't be made on an IO thread.
                CoroutineScope(Dispatchers.Main).launch { postSearchUpdate(params) }
            }

            CoroutineScope(Dispatchers.Main).launch {
                // The quantity input bar is closed only if it was open; the selection bar is
                // hidden in that case too.
                if (findViewById<LinearLayout>(R.id.selectInputLine).visibility == View.VISIBLE) {
                    findViewById<LinearLayout>(R.id.normalLine).visible()
                    findViewById<LinearLayout>(R.id.allSelectLine).gone()
                    findViewById<LinearLayout>(R.id.selectInputLine).gone()
                    findViewById<TextView>(R.id.importContactsQuantity).text = "请输入导出数量"
                }
                if (flag) {
                    hintPopu("导入通讯录成功")
                } else {
                    hintPopu("导入通讯录失败")
                }
                // Leaves checkbox mode, drops pm so the display builds a new pager over the
                // current allDetail, and redisplays from local rows with no network request.
                sourceRegulateOperationAdapter.setCheckBoolean(false)
                pm = null
                setPage(1)
                getSearchSourceRegulateDetail(allDetail)

                dismissLoadingDialog()
            }
        }

    }

    /**
     * Builds the ContentProviderOperations for one page of contacts. The 50-row pager is created
     * only when batchAddContact is null, and that call also sets totalPages.
     */
    private fun batchAddContactApplyBatch(data: List<CompanySearchBean.Data>): ArrayList<ContentProviderOperation> {

        val operations = ArrayList<ContentProviderOperation>()
        if (batchAddContact == null) {
            batchAddContact = PageModelUtils(data, 50)
            totalPages = batchAddContact!!.totalPages
            batchAddContact!!.page = 0
        }
        var data_: MutableList<Any> = mutableListOf()
        batchAddContact?.let {
            data_.addAll(batchAddContact!!.getNextPage() as MutableList<Any>)
            // currentPage copies the pager's page after getNextPage; import_ compares this value
            // with totalPages to decide whether to continue.
            currentPage = batchAddContact!!.page
        }

        for (i in 0..data_.size - 1) {
            // Every contact adds three operations, so contact i's raw-contact insert sits at index
            // 3*i. For example, the data rows of the third contact (i = 2) refer back to index 6.
            val rawContactInsertIndex: Int = operations.size // Has to be the size of the operations array
            // A null account type and name create the raw contact without an account.
            operations.add(
                ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                    .withYieldAllowed(true).build()
            )
            // The display name is "A-" + company name + the suffix that del() searches for;
            // changing this format stops del() from finding these contacts.
            operations.add(
                ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                        ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                        rawContactInsertIndex
                    )
                    .withValue(
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
                    )
                    .withValue(
                        ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                        "A-" + (data_[i] as CompanySearchBean.Data).company_name + "@掌中客源"
                    )
                    .withYieldAllowed(true).build()
            )
            // Only the telephone field is written, always with the mobile type, whatever kind of
            // number it holds.
            operations.add(
                ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                        ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                        rawContactInsertIndex
                    )
                    .withValue(
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                    )
                    .withValue(
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        (data_[i] as CompanySearchBean.Data).telephone
                    )
                    .withValue(
                        ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE
                    )
                    .withYieldAllowed(true).build()
            )
        }
        // A page with no rows returns an empty list, and import_ then skips applyBatch for it.
        return operations
    }

    protected override fun getLayoutId(): Int {
        return R.layout.activity_source_operate
    }

    /**
     * The popup is attached to AppManager's current activity rather than this one, sized to the
     * screen width minus 100dp, and has no confirm or cancel actions.
     */
    fun hintPopu(content: String) {
        XPopup.Builder(AppManager.getAppManager().currentActivity())
            .maxWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(100f))
            .isDestroyOnDismiss(true)
            .asConfirm(
                "提示", content, "取消", R.color.color_66, "我知道了", R.color.color_themes, null,
                null, true
            ).show()
    }

    /**
     * 展示客源数据
     */
    fun getSearchSourceRegulateDetail(data: MutableList<MutableList<String>>) {
        // An empty or null response sets both counters to "0" and shows the empty state; the
        // stored lists keep their previous contents.
        if (ObjectUtils.isNotEmpty(data)) {
            allPhoneNameDetail.clear()
            enterpriseSearchDetail.clear()
            // The number-type lists are built again too, so rows taken out by an import don't
            // stay in them.
            allPhoneDetail.clear()
            phoneDetail.clear()
            allPlaneDetail.clear()
            planeDetail.clear()
            findViewById<MultipleStatusView>(R.id.commonStatusView).showContent()
            // allDetail takes the given list by reference, so later removals in import_ change the
            // same list the pager holds.
            allDetail = data
            // pm is kept across displays until import_ clears it; with a page size equal to the
            // row count, page 1 returns every row.
            if (pm == null) {
                pm = PageModelUtils(data, data.size)
            }
            var list = mutableListOf<CompanySearchBean.Data>()
            pm?.let {
                // Only the rows of the base-class page number reach the adapter; the loop below
                // converts every row again for the full lists.
                val objects = it.getObjects(page) as MutableList<MutableList<String>>
                objects.forEach {
                    list.add(
                        CompanySearchBean.Data(
                            it[6],//核准日期
                            it[17],//曾用名
                            it[25],//经营范围
                            it[8],//所属城市
                            0,
                            it[0],//公司名称
                            it[9],//所属区县
                            it[10],//统一社会信用代码
                            it[23],//邮箱
                            it[11],//纳税人识别号
                            it[5].toLong(),//成立日期
                            it[16],//所属行业
                            it[14],//参保人数
                            it[2],//法定代表人
                            it[1],//经营状态
                            it[13],//组织机构代码
                            it[24],//其他邮箱
                            it[22],//其他号码
                            it[4],//实缴资本
                            it[7],//所属省份
                            it[18],//注册地址
                            it[12],//注册号
                            it[3],//注册资本
                            it[19],//最新年报地址
                            it[21],//可用电话
                            it[15],//公司类型
                            it[20],//网址
                            it[26],
                            false//是否被勾选
                        )
                    )
                }
            }
            // Each raw row must hold at least 27 strings, and its 成立日期 (index 5) must parse as a
            // Long, or the display throws. One Data object is shared by all the lists it joins.
            allDetail.forEach {
                val detail = CompanySearchBean.Data(
                    it[6],//核准日期
                    it[17],//曾用名
                    it[25],//经营范围
                    it[8],//所属城市
                    0,
                    it[0],//公司名称
                    it[9],//所属区县
                    it[10],//统一社会信用代码
                    it[23],//邮箱
                    it[11],//纳税人识别号
                    it[5].toLong(),//成立日期
                    it[16],//所属行业
                    it[14],//参保人数
                    it[2],//法定代表人
                    it[1],//经营状态
                    it[13],//组织机构代码
                    it[24],//其他邮箱
                    it[22],//其他号码
                    it[4],//实缴资本
                    it[7],//所属省份
                    it[18],//注册地址
                    it[12],//注册号
                    it[3],//注册资本
                    it[19],//最新年报地址
                    it[21],//可用电话
                    it[15],//公司类型
                    it[20],//网址
                    it[26],
                    false//是否被勾选
                )
                allPhoneNameDetail.add(detail)
                enterpriseSearchDetail.add(detail)

                // A row with a non-empty 可用电话 goes into one list: "138..." goes to mobile,
                // "021..." goes to landline. A row with an empty number stays only in the full
                // lists.
                if (ObjectUtils.isNotEmpty(it[21])) {
                    if (it[21].startsWith("1")) {
                        allPhoneDetail.add(detail)
                        phoneDetail.add(it)
                    } else {
                        allPlaneDetail.add(detail)
                        planeDetail.add(it)
                    }
                }
            }
            // The adapter shows the pager's page, while both counters show the total row count,
            // which also becomes the default import quantity.
            sourceRegulateOperationAdapter.setList(list)
            var size = allDetail.size
            findViewById<TextView>(R.id.normalSourceAllTv).text = size.toString()
            findViewById<TextView>(R.id.importSmsTv).text = size.toString()
        } else {
            findViewById<TextView>(R.id.normalSourceAllTv).text = "0"
            findViewById<TextView>(R.id.importSmsTv).text = "0"
            findViewById<MultipleStatusView>(R.id.commonStatusView).showEmpty()
        }
    }

    /**
     * 获取客源列表
     */
    fun getSearchSourceRegulateDetail(params: MutableMap<String, Any>) {
        // Each response passes through the progress, refresh and status-view transformers and is
        // bound to onDestroy; a successful result is handed to the MutableList overload for
        // display.
        RetrofitManager.service.getSearchSourceRegulateDetail(params.toMap())
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<MutableList<MutableList<String>>>() {
                override fun onSuccess(result: MutableList<MutableList<String>>) {
                    getSearchSourceRegulateDetail(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * 更新客源数据
     */
    fun postSearchUpdate(params: MutableMap<String, Any>) {
        // Sends the reduced row set with a progress dialog; on success it posts ImportDelEvent on
        // the default EventBus, with the id and the remaining row count.
        RetrofitManager.service.postSearchUpdate(params.toMap())
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>() {
                override fun onSuccess(result: Boolean) {
                    EventBus.getDefault().post(ImportDelEvent(enterpriseId, allDetail.size))
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    fun postSearchUpdate(result: Boolean) {}
}
