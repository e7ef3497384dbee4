/*
 * Loads one lead record's rows from the server by id, shows them in a checkable list, and lets the
 * user import rows into the device contacts, bulk-delete contacts it created, start an SMS batch,
 * export a spreadsheet, or call, text, copy or map a single row. Data flows from initData through
 * getData to the network overload of getSearchSourceRegulateDetail, whose list overload replaces
 * allDetail and rebuilds the all, mobile and landline lists that the type field chooses among. An
 * import resets currentPage and batchAddContact, then batchAddContact starts import on an IO
 * thread, and import consumes 50-row pages from batchAddContactApplyBatch until the shared paging
 * state runs out. A deleting import (flag above 0) then drops the rows keyed in selHash from
 * allDetail, sends the remainder to the server and reloads the list.
 */
package com.hd.qiyuanke.source

import android.content.ContentProviderOperation
import android.content.ContentUris
import android.os.Bundle
import android.provider.ContactsContract
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.SourceRegulateDetailBean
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
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import io.reactivex.ObservableTransformer
import kotlinx.android.synthetic.main.activity_source_operate.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * 客源管理
 */
class SourceOperateActivity : BaseActivity() {
    /**
     * Record id read from the launch bundle; it goes into every request map and into the
     * ImportDelEvent.
     */
    var id = 0
    /**
     * Count picked in the quantity popup (position + 1), used by both import buttons when no row
     * is ticked; at 0, take(0) yields nothing and the user gets a hint.
     */
    var quantity: Int = 0
    private var show: BasePopupView? = null
    /**
     * Index order matches the values of type: 0 all, 1 mobile, 2 landline.
     */
    val phoneType = arrayOf("全部号码", "手机号码", "座机号码")
    val sourceRegulateOperationAdapter = SourceRegulateOperationAdapter()

    //所有电话号码详情
    val allPhoneNameDetail = ArrayList<SourceRegulateDetailBean>()
    /**
     * Raw rows from the server, each a list of strings whose index 0 is the key matched against
     * selHash; the typed lists below are rebuilt from it on every load.
     */
    var allDetail: MutableList<List<String>> = ArrayList()

    //手机号码
    val phoneDetail = ArrayList<List<String>>()

    //所有手机号码详情
    val allPhoneDetail = ArrayList<SourceRegulateDetailBean>()

    //座机号码详情
    val planeDetail = ArrayList<List<String>>()

    //所有座机号码详情
    val allPlaneDetail = ArrayList<SourceRegulateDetailBean>()

    /**
     * Besides the request, it chooses which typed list the SMS screen count and the spreadsheet
     * export use.
     */
    var type = 0 // 0 全部1手机 2 座机
    /**
     * Pager over allDetail, built with a page size equal to the list size so that one page holds
     * every row; set to null after a deleting import so it is rebuilt for the shortened list.
     */
    var pm: PageModelUtils? = null
    /**
     * Pager for the running contact import; it must be null at the start of each run so a new
     * pager is built for that run's rows.
     */
    private var batchAddContact: PageModelUtils? = null
    /**
     * Last page index taken by batchAddContactApplyBatch; import keeps recursing while it is below
     * totalPages.
     */
    private var currentPage: Int = 0
    /**
     * Starts at 1 so the first import call enters its paging branch before the real page count is
     * known.
     */
    private var totalPages: Int = 1

    //导入通讯录的小指标
    val mPhoneTitleData = arrayOf("店名", "电话", "地址")
    var operation = 1
    /**
     * Row names of the rows taken by the deleting import; import removes every allDetail row whose
     * index 0 is a key here, so rows sharing a name all go.
     */
    private val selHash = HashMap<String, List<String>>()

    override fun getLayoutId(): Int {
        return R.layout.activity_source_operate
    }

    /**
     * Refresh and load-more are both off, so the list changes only through explicit reloads.
     */
    override fun initView(savedInstanceState: Bundle?) {
        rxTitle.setTitle("客源管理")
        commonRv.layoutManager = LinearLayoutManager(mContext)
        commonRv.adapter = sourceRegulateOperationAdapter
        commonSmartRefresh.setEnableLoadMore(false)
        commonSmartRefresh.setEnableRefresh(false)
    }

    /**
     * Without a bundle no request is sent and id stays 0.
     */
    override fun initData(bundle: Bundle?) {
        if (bundle != null) {
            id = bundle.getInt("id")
            getData()
        }
        refreshAndStatus(null, commonStatusView)
    }

    /**
     * type is 0 on the first load, so the server is asked for all numbers.
     */
    private fun getData() {
        val map = HashMap<String?, Any?>()
        map["id"] = id
        map["type"] = type
        getSearchSourceRegulateDetail(map)
    }


    override fun addListener() {
        //全部
        normalSourceAll.singleClick {
            normalLine.visibility = View.VISIBLE
            allSelectLine.visibility = View.GONE
            selectInputLine.visibility = View.GONE
            sourceRegulateOperationAdapter.setCheckBoolean(false)
            // Then the number-type choice, which filters the rows (this tap is already throttled).
            AddListenerSingleClick1(it, -1L, this).onClick(it)
        }
        //导入语通讯录
        sourceImportContacts.singleClick {
            if (!AppCommon.hintPrivilege()) {
                return@singleClick
            }
            //若选中的数量和列表数量一致则不显示
            if (allDetail.all { selHash.containsKey(it[0]) }) {
                hintPopu("选中的客源已全部导入，请删除已选客源")
                return@singleClick
            }
            // The selection bar opens with no row ticked and both 全选 boxes cleared
            // (AddListenerSingleClick2; this tap is already throttled), the screen's own bar beside it.
            AddListenerSingleClick2(it, -1L, this).onClick(it)
            normalLine.visibility = View.GONE
            allSelectLine.visibility = View.VISIBLE
            selectInputLine.visibility = View.VISIBLE
            sourceRegulateOperationAdapter.setCheckBoolean(true)
        }
        //导入语通讯录数量请选择
        importContactsQuantity.singleClick {
            // One entry per row, for example 3 rows give "1", "2", "3"; with no rows the range
            // 1..0 is empty and the list has no choices.
            val counts = (1..allDetail.size).map { it.toString() }.toTypedArray()
            show = XPopup.Builder(mContext)
                .isDestroyOnDismiss(true)
                .asCenterList("请选择导入数量", counts) { position, text ->
                    quantity = position + 1
                    importContactsQuantity.text = "${text}个"
                }
            show?.show()
        }
        //导入选中的客源，保留客源列表
        importSelNoDel.singleClick {
            // With no row ticked, the count chosen under importContactsQuantity is imported.
            val selected = sourceRegulateOperationAdapter.data.filter { it.isCheck }
                .ifEmpty { sourceRegulateOperationAdapter.data.take(quantity) }
            if (selected.isEmpty()) {
                hintPopu("请选择要导入的客源")
                return@singleClick
            }
            // Reset so batchAddContactApplyBatch builds a fresh pager for this selection instead
            // of continuing a finished one.
            currentPage = 0
            batchAddContact = null
            // The contacts permission first, then the import, logged.
            CoroutineScope(Dispatchers.Main).launch { ImportContactsCoroutineFirst(this@SourceOperateActivity, selected).run() }
        }
        //导入选中的客源，并从客源列表删除
        importSelDel.singleClick {
            // With no row ticked, the count chosen under importContactsQuantity is imported.
            val selected = sourceRegulateOperationAdapter.data.filter { it.isCheck }
                .ifEmpty { sourceRegulateOperationAdapter.data.take(quantity) }
            if (selected.isEmpty()) {
                hintPopu("请选择要导入的客源")
                return@singleClick
            }
            // Rebuilt from this selection only, so import removes exactly these rows from
            // allDetail once the contacts are written.
            selHash.clear()
            selected.forEach {
                val strings = arrayListOf<String>()
                strings.add(it.name) //店名
                strings.add(it.phone) //电话
                strings.add(it.address) //地址
                selHash[it.name] = strings
            }
            currentPage = 0
            batchAddContact = null
            CoroutineScope(Dispatchers.Main).launch { ImportContactsCoroutineSecond(this@SourceOperateActivity, selected).run() }
        }
        //客源全选
        allSelect.singleClick {
            // Both select-all boxes stay in step, whichever one is tapped.
            val c = allSelect.isChecked
            if (allSelect.isChecked) {
                sourceRegulateOperationAdapter.selectedAll()
            } else {
                sourceRegulateOperationAdapter.deselectAll()
            }
            allContactsSelect.isChecked = c
        }
        //通讯录都全选
        allContactsSelect.singleClick {
            // Mirror of the handler above, so the two boxes never disagree.
            val c = allContactsSelect.isChecked
            if (allContactsSelect.isChecked) {
                sourceRegulateOperationAdapter.selectedAll()
            } else {
                sourceRegulateOperationAdapter.deselectAll()
            }
            allSelect.isChecked = c
        }
        //选中导入
        importSel.singleClick {
            if (!AppCommon.hintPrivilege()) {
                return@singleClick
            }
            show = XPopup.Builder(mContext)
                .isDestroyOnDismiss(true)
                .asCenterList("选择导入类型", phoneType) { position, _ ->
                    type = position
                    currentPage = 0
                    batchAddContact = null
                    // Positions 1 and 2 pick the mobile and landline lists; any other position
                    // imports every row.
                    val chosen = when (type) {
                        1 -> allPhoneDetail
                        2 -> allPlaneDetail
                        else -> allPhoneNameDetail
                    }
                    CoroutineScope(Dispatchers.Main).launch { ImportContactsCoroutineThird(this@SourceOperateActivity, chosen).run() }
                }
            show?.show()
        }
        //清除记录
        sourceImportClearing.singleClick {
            // The contacts permission, then "是否确认清理通讯录？"
            CoroutineScope(Dispatchers.Main).launch { clearRecordsPermission(this@SourceOperateActivity) }
        }
        //群发短信
        if (Common.showModule == 1) {
            massTexting.visibility = View.GONE
        }
        massTexting.singleClick {
            // The VIP check of the left-out second copy (AddListenerSingleClick10) stays in force here.
            if (!AppCommon.hintPrivilege()) return@singleClick
            // Each branch passes the size of the list matching the current type; any other type
            // value starts nothing.
            when (type) {
                0 -> {
                    AppManager.getAppManager().startActivity(
                        CreateSmsActivity::class.java,
                        "id" to id,
                        "size" to allPhoneNameDetail.size
                    )
                }
                1 -> {
                    AppManager.getAppManager().startActivity(
                        CreateSmsActivity::class.java,
                        "id" to id,
                        "size" to allPhoneDetail.size
                    )
                }
                2 -> {
                    AppManager.getAppManager().startActivity(
                        CreateSmsActivity::class.java,
                        "id" to id,
                        "size" to allPlaneDetail.size
                    )
                }
            }
        }
        //导出表格
        sourceImportTable.singleClick {
            // The VIP check of the left-out second copy (AddListenerSingleClick11) stays in force here.
            if (!AppCommon.hintPrivilege()) return@singleClick
            recheckPermissions()
        }
        //点击事件
        sourceRegulateOperationAdapter.addChildClickViewIds(
            R.id.itemSourceCallPhone,
            R.id.itemSourceSms,
            R.id.itemSourceAddWechat,
            R.id.itemSourceOperationSelect,
            R.id.itemSourceLbs
        )
        // The handler does nothing unless isFastClick returns true.
        sourceRegulateOperationAdapter.setOnItemChildClickListener { _, view, position ->
            if (CheckDoubleUtils.isFastClick()) {
                val bean = sourceRegulateOperationAdapter.data[position]
                when (view.id) {
                    // 打电话
                    R.id.itemSourceCallPhone -> {
                        if (AppCommon.hintPrivilege()) {
                            CoroutineScope(Dispatchers.Main).launch {
                                CallPhoneCoroutine(this@SourceOperateActivity, bean).run()
                            }
                        }
                    }
                    //发短信
                    R.id.itemSourceSms -> {
                        if (AppCommon.hintPrivilege()) {
                            CoroutineScope(Dispatchers.Main).launch {
                                SendSmsCoroutine(bean, this@SourceOperateActivity).run()
                            }
                        }
                    }
                    //添加微信
                    R.id.itemSourceAddWechat -> {
                        // The copied text goes through hidePhoneNoVip rather than being the raw
                        // phone field.
                        val copyText = AppCommon.hidePhoneNoVip(bean.phone)
                        ClipboardUtils.copyText("Label", copyText)
                        ToastUtils.showShort("复制成功，去微信添加吧")
                    }
                    //选中
                    R.id.itemSourceOperationSelect -> {
                        // After the toggle, both select-all boxes show whether every row is now
                        // ticked, so unticking one row clears them.
                        bean.isCheck = !bean.isCheck
                        sourceRegulateOperationAdapter.setData(position, bean)
                        val b = sourceRegulateOperationAdapter.data.all {
                            it.isCheck
                        }
                        allSelect.isChecked = b
                        allContactsSelect.isChecked = b
                    }
                    R.id.itemSourceLbs -> {
                        // Address and name are joined with no separator and coordinates 0.0 are
                        // passed, so only the text identifies the place.
                        toMap(bean.address + bean.name)
                    }
                }
            }
        }

    }

    private fun toMap(name: String) {
        MapNavigationUtil.show(mContext, 0.0, 0.0, name)
    }

    /**
     * Asks for the storage permissions, checks for rows, reports the count to the server with type
     * 1, then exports the list that matches type. An exception, including a refused permission,
     * ends in the storage toast and closes any loading dialog.
     */
    override fun recheckPermissions() {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                requestPermissionsForResult(*Common.permissions_1)
                if (allDetail.size == 0) {
                    hintPopu("请选择要导入的客源")
                    return@launch
                }
                // The loading dialog appears only for 20 or more rows, for example not for 19.
                if (allDetail.size >= 20) {
                    showLoadingBaseDialog("正在导出，请稍后")
                }
                val allDataList = ArrayList<SourceRegulateDetailBean>()
                when (type) {
                    0 -> allPhoneNameDetail.forEach {
                        allDataList.add(it)
                    }
                    1 -> allPhoneDetail.forEach {
                        allDataList.add(it)
                    }
                    2 -> allPlaneDetail.forEach {
                        allDataList.add(it)
                    }
                }
                // Can be hit with rows loaded, for example type 1 when no row has a number
                // starting with 1.
                if (allDataList.isEmpty()) {
                    hintPopu("请选择要导入的客源")
                    return@launch
                }
                val map = HashMap<String?, Any?>()
                map["id"] = id
                map["number"] = allDataList.size
                map["type"] = 1
                postInputNumber(map)
                //导出文件
                exportFile(allDataList)
            } catch (e: Exception) {
                ToastUtils.showShort("请同意读写存储权限")
                dismissLoadingDialog()
            }
        }
    }

    /**
     * The timestamp is taken on the calling thread before the IO work starts and is handed to
     * exportFileToExcel.
     */
    private fun exportFile(data: List<SourceRegulateDetailBean>) {
        val time = TimeUtils.getNowMills()
        CoroutineScope(Dispatchers.IO).launch {
            exportFileToExcel(time, this@SourceOperateActivity, data)
        }
    }

    fun del() {
        var success = true
        CoroutineScope(Dispatchers.IO).launch {
            val ops = arrayListOf<ContentProviderOperation>()
            val phones = contentResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                null,
                null,
                null
            )

            if (phones != null) {
                while (phones.moveToNext()) {
                    val id =
                        phones.getLong(phones.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID))
                    val name: String? =
                        phones.getString(phones.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
                    if (!name.isNullOrEmpty() && name.contains("@企源客")) {
                        ops.add(
                            ContentProviderOperation
                                .newDelete(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, id))
                                .withYieldAllowed(true)
                                .build()
                        )
                    }
                }
                phones.close()
                try {
                    // All deletes go in one batch; any exception marks the whole run as failed.
                    contentResolver.applyBatch(ContactsContract.AUTHORITY, ops)
                } catch (e: Exception) {
                    success = false
                    e.printStackTrace()
                }
            }
            // The result is shown on the main thread only after the batch finishes, so success is
            // final when read.
            CoroutineScope(Dispatchers.Main).launch {
                showDelResult(success, this@SourceOperateActivity)
            }
        }
    }

    /**
     * Returns true at once, before any contact is written; the outcome is reported only through
     * import's popups.
     */
    fun batchAddContact(data: List<SourceRegulateDetailBean>, type: Int = 0): Boolean {
        CoroutineScope(Dispatchers.IO).launch {
            import(data, type)
        }
        return true
    }

    /**
     * Each call writes one page of up to 50 rows, then calls itself until currentPage reaches
     * totalPages; only the final call runs the else branch. If a page throws, recursion stops, and
     * the rows are neither removed nor reloaded.
     */
    fun import(data: List<SourceRegulateDetailBean>, flag: Int = 0) {
        var success = true
        if (currentPage < totalPages) {
            try {
                val ops = batchAddContactApplyBatch(data)
                if (ops.isNotEmpty()) {
                    mContext.contentResolver.applyBatch(ContactsContract.AUTHORITY, ops)
                    ops.clear()
                }
                import(data, flag)
            } catch (e: Exception) {
                e.printStackTrace()
                success = false
                // On the main thread: a popup can't be made on this IO thread.
                CoroutineScope(Dispatchers.Main).launch {
                    hintPopu("导入通讯录失败")
                    dismissLoadingDialog()
                }
            }
        } else {
            // flag above 0 marks the deleting import, which trims allDetail and syncs the server.
            if (flag > 0) {
                //删除已导入的数据
                val iterator = allDetail.iterator()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    if (ObjectUtils.isNotEmpty(selHash[next[0]])) {
                        iterator.remove()
                    }
                }
                val map = HashMap<String?, Any?>()
                map["id"] = id
                // The server gets the remaining count as a string and the remaining rows as JSON.
                map["number"] = allDetail.size.toString()
                map["data"] = GsonUtils.toJson(allDetail)
                // On the main thread: the call's progress dialog can't be made on this IO thread.
                CoroutineScope(Dispatchers.Main).launch { postSearchUpdate(map) }
            }
            CoroutineScope(Dispatchers.Main).launch {
                // Closes the selection bar only if it is open and resets the quantity label.
                if (selectInputLine.visibility == View.VISIBLE) {
                    normalLine.visibility = View.VISIBLE
                    allSelectLine.visibility = View.GONE
                    selectInputLine.visibility = View.GONE
                    importContactsQuantity.text = "请输入导出数量"
                }
                sourceRegulateOperationAdapter.setCheckBoolean(false)
                if (flag > 0) {
                    // Clearing pm and going back to page 1 makes the reload page the shortened
                    // allDetail from its start.
                    pm = null
                    setPage(1)
                    // Passes allDetail itself, so the list overload reassigns allDetail to the
                    // same list it already holds.
                    getSearchSourceRegulateDetail(allDetail)
                }
                if (success) {
                    hintPopu("导入通讯录成功")
                } else {
                    hintPopu("导入通讯录失败")
                }
                dismissLoadingDialog()
            }
        }
    }


    //每次分页取50条
    private fun batchAddContactApplyBatch(data: List<SourceRegulateDetailBean>): ArrayList<ContentProviderOperation> {
        val pageSize = 50
        // Built only on the first call of a run; later recursive calls reuse it to take the next
        // page.
        if (batchAddContact == null) {
            batchAddContact = PageModelUtils(data, pageSize)
            totalPages = batchAddContact!!.totalPages
            batchAddContact!!.page = 0
        }

        val objectList = ArrayList<Any>()
        batchAddContact?.let {
            // page is read after nextPage, so currentPage is the index just taken, which import
            // compares with totalPages.
            objectList.addAll(it.nextPage as MutableList<Any>)
            currentPage = it.page
        }

        val ops = ArrayList<ContentProviderOperation>()
        // Three inserts per row (raw contact, name, phone), so a full page of 50 rows gives a
        // batch of 150 operations.
        for (i in 0..objectList.size - 1) {
            // Index of this row's raw contact insert within the batch, which the two data inserts
            // point back to; for the second row it is 3.
            val rawContactIndex = ops.size
            // Null account type and name make it a local contact not tied to any sync account.
            ops.add(
                ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                    .withYieldAllowed(true)
                    .build()
            )
            //姓名内容
            ops.add(
                ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Contacts.Data.RAW_CONTACT_ID, rawContactIndex)
                    .withValue(
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
                    )
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, "A-" + (objectList[i] as SourceRegulateDetailBean).name + "@企源客")
                    .withYieldAllowed(true)
                    .build()
            )
            //电话号码
            ops.add(
                ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactIndex)
                    .withValue(
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                    )
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, (objectList[i] as SourceRegulateDetailBean).phone)
                    .withValue(
                        ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE//内容类型
                    )
                    .withYieldAllowed(true)
                    .build()
            )
        }
        return ops
    }

    /**
     * Built on AppManager's current activity rather than this one, and limited to the screen width
     * minus 100dp.
     */
    fun hintPopu(content: String) {
        XPopup.Builder(AppManager.getAppManager().currentActivity())
            .maxWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(100f))
            .isDestroyOnDismiss(true)
            .asConfirm("提示", content, "取消", R.color.color_66, "我知道了", R.color.color_themes, null, null, true)
            .show()
    }

    /**
     * The progress, refresh and status-view transformers wrap the request, and the subscription
     * ends when the activity is destroyed.
     */
    fun getSearchSourceRegulateDetail(params: Map<String?, Any?>) {
        RetrofitManager.service.getSearchSourceRegulateDetail(params)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<MutableList<MutableList<String>>>() {
                override fun onSuccess(result: MutableList<MutableList<String>>) {
                    // toMutableList gives a new list typed for the list overload, which then
                    // replaces allDetail.
                    this@SourceOperateActivity.getSearchSourceRegulateDetail(result.toMutableList())
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * Clears the typed lists at once and rebuilds them on the main thread. An empty result sets
     * both counters to "0" and shows the empty view, but leaves allDetail and pm unchanged.
     */
    fun getSearchSourceRegulateDetail(data: MutableList<List<String>>) {
        allPhoneNameDetail.clear()
        allPhoneDetail.clear()
        allPlaneDetail.clear()
        phoneDetail.clear()
        planeDetail.clear()
        if (data.isNotEmpty()) {
            commonStatusView.showContent()
            CoroutineScope(Dispatchers.Main.immediate).launch {
                // allDetail is replaced on the main thread, where the typed lists were already
                // cleared above. Each row must have at least four elements,
                // since indexes 0 to 3 are read.
                allDetail = data

                // Built only when null, so a later load reuses the pager made from an earlier list
                // unless pm was cleared first.
                if (pm == null) {
                    pm = PageModelUtils(
                        allDetail,
                        allDetail.size
                    )
                }
                val pageUtils = ArrayList<SourceRegulateDetailBean>()
                pm?.let {
                    //分页
                    val list1 = it.getObjects(getPage()) as MutableList<MutableList<String>>
                    list1.forEach {
                        // Rows with fewer than four elements throw here, since indexes 0 to 3 are
                        // read.
                        pageUtils.add(SourceRegulateDetailBean(it[0], it[1], it[2], it[3], false))
                    }
                }
                allDetail.forEach {
                    val bean = SourceRegulateDetailBean(it[0], it[1], it[2], it[3], false)
                    //全部号码的数据
                    allPhoneNameDetail.add(bean)
                    // A row with an empty number lands only in the all list; a number starting
                    // with "1" counts as mobile and any other number as landline.
                    if (ObjectUtils.isNotEmpty(it[1])) {
                        if (it[1].startsWith("1")) {
                            allPhoneDetail.add(bean)
                            phoneDetail.add(it)
                        } else {
                            allPlaneDetail.add(bean)
                            planeDetail.add(it)
                        }
                    }
                }
                // Only the current page's rows go to updateSearchResult, while the typed lists
                // hold every row.
                CoroutineScope(Dispatchers.Main).launch {
                    updateSearchResult(this@SourceOperateActivity, pageUtils)
                }
            }
        } else {
            normalSourceAllTv.text = "0"
            importSmsTv.setText("0")
            commonStatusView.showEmpty()
        }
    }

    fun postSearchUpdate(params: Map<String?, Any?>) {
        RetrofitManager.service.postSearchUpdate(params)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>() {
                override fun onSuccess(result: Boolean) {
                    // Sends the record id and the remaining row count, both read when the call
                    // succeeds.
                    EventBus.getDefault().post(ImportDelEvent(id, allDetail.size))
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    fun postInputNumber(params: Map<String?, Any?>) {
        RetrofitManager.service.postInputNumber(params)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>() {
                // A successful count report needs no follow-up; only failures are shown.
                override fun onSuccess(result: Boolean) {
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * Ties the list request to the refresh layout, which has refresh and load-more disabled in
     * initView.
     */
    override fun <VT : Any?> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(commonSmartRefresh)
    }

    /**
     * Lets the list request switch the status view between its states.
     */
    override fun <VT : Any?> getStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(commonStatusView)
    }
}
