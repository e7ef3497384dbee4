/*
 * Lets the user pick a region and an industry, search businesses for that pair, and act on the
 * results. The region comes from a CityListDialog popup and the industry from a
 * BusinessCategoryBean event after SearchBusinessActivity is opened. Both are kept in fields that
 * getData checks before it builds the request parameters. The response is passed to
 * getExpandAccurate(List), which fills BusinessTalkAdapter and swaps the header controls. The
 * adapter list then drives per-row calling and map navigation, and a batch import into the device
 * contacts that runs on an IO coroutine and reports back on the main thread.
 */
package com.hd.qiyuanke.home.business

import android.Manifest
import android.content.ContentProviderOperation
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.ContactsContract
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.BusinessCategoryBean
import com.gartetix.lib_base.bean.BusinessTalkListBean
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.AppManager
import com.gartetix.lib_base.utils.MapNavigationUtil
import com.gartetix.lib_base.utils.singleClick
import com.gartetix.lib_base.utils.permissions.InlineRequestPermissionException
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult
import com.gartetix.lib_base.view.MultipleStatusView
import com.gartetix.lib_base.view.TitleView
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.BusinessListDialog
import com.hd.qiyuanke.CityListDialog
import com.hd.qiyuanke.CitySelectBean
import com.hd.qiyuanke.R
import com.lihang.ShadowLayout
import com.lxj.xpopup.XPopup
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import io.reactivex.ObservableTransformer

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BusinessTalkActivity : BaseActivity() {
    /**
     * Holds the current search result. The count label, the contacts import and the row click
     * handlers all read its data list.
     */
    private val businessTalkAdapter: BusinessTalkAdapter = BusinessTalkAdapter()

    /**
     * Name of the chosen industry. getData sends cate_id only when this is non-empty and is not
     * the "全部行业" label.
     */
    private var industry = ""
    /**
     * 0 means no industry has been chosen yet, and getData refuses to search in that state. It is
     * set by onEventBus.
     */
    private var cateId = 0
    /**
     * Empty until a CityListDialog selection sets it. getData refuses to search while it is empty.
     */
    var areaId = ""//区域id
    var areaName = ""//区域name


    private var industryList: List<BusinessCategoryBean> = mutableListOf()
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle("行业搜客")
        // Pull-to-refresh and load-more are both turned off below, so loading starts only from the
        // search, retry and refresh-icon clicks.
        findViewById<RecyclerView>(R.id.commonRv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.commonRv).adapter = businessTalkAdapter
        findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh).setEnableRefresh(false)

    }

    override fun getLayoutId(): Int = R.layout.activity_tookeen_business

    /**
     * Shows the empty-state view with a prompt to choose search criteria, so the list area is
     * never blank before the first search.
     */
    override fun initData(bundle: Bundle?) {
        //多种状态界面
        AppCommon.showEmpty(
            this,
            findViewById(R.id.commonStatusView),
            R.drawable.public_empty,
            "请先选择信息后开始检索~",
            "#9a9a9a",
        )
    }


    /**
     * Registers this activity with EventBus so that onEventBus receives the industry selection.
     */
    override fun useEventBus() = true

    /**
     * MAIN thread mode lets the handler update businessTv directly, whichever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(event: BusinessCategoryBean) {
        industry = event.cate_name
        cateId = event.cate_id
        findViewById<TextView>(R.id.businessTv).text = event.cate_name
    }

    override fun getListData() {
        super.getListData()
        // Runs after the base implementation, so each base-driven list load ends in a validated
        // search request.
        getData()
    }

    private fun getData() {
        // Region is checked before industry. With neither chosen, only the region toast appears.
        if (areaId.isNullOrEmpty()) {
            ToastUtils.showShort("请先选择地区")
            return;
        }
        if (cateId == 0) {
            ToastUtils.showShort("请先选择行业")
            return
        }

        val params = hashMapOf<String?, Any?>()
        // Example: after choosing an industry named "全部行业" with a non-zero cateId, the params hold
        // only area_id and page, so the search is not filtered by category.
        if (!industry.isNullOrEmpty() && industry != "全部行业") {
            params["cate_id"] = cateId
        }
        params["area_id"] = areaId
        // page is the paging value kept by the base class.
        params["page"] = page
        getExpandAccurate(params)

    }

    override fun addListener() {
        // Retry on the status view restarts loading through refreshLoad.
        findViewById<MultipleStatusView>(R.id.commonStatusView).setOnRetryClickListener {
            refreshLoad()
        }

        findViewById<ShadowLayout>(R.id.businessSearch).singleClick {
            refreshLoad()
        }
        //地区
        findViewById<LinearLayout>(R.id.businessRegion).singleClick {
            // The city popup is anchored under the region row. Its callback stores both the id
            // used for requests and the label shown on screen.
            XPopup.Builder(this).atView(findViewById<LinearLayout>(R.id.businessRegion)).asCustom(
                CityListDialog(this, object : CallBackListener {
                    override fun onListener(result: Any) {
                        val bean = result as CitySelectBean
                        findViewById<TextView>(R.id.businessRegionTv).text = bean.content
                        areaId = bean.areaId
                        areaName = bean.content
                    }
                })
            ).show()
        }
        //行业
        findViewById<LinearLayout>(R.id.business).singleClick {
            // The industry is not returned from this call. It arrives later through onEventBus.
            startActivity(SearchBusinessActivity::class.java)
        }
        //导入通迅录
        findViewById<ShadowLayout>(R.id.businessAdd).singleClick {
            var data = businessTalkAdapter.data
            // The import works only on rows already shown, so an empty adapter ends here with a
            // hint dialog.
            if (data.isNullOrEmpty()) {
                showDialogHint("请先检索数据")
                return@singleClick
            }
            // The import goes ahead only when AppCommon.hintPrivilege returns true.
            if (AppCommon.hintPrivilege()) {
                CoroutineScope(Dispatchers.Main).launch {
                    try {
                        // Suspends until the contacts permissions are answered. A denial comes
                        // back as InlineRequestPermissionException, so the loading dialog and the
                        // import run only after a grant.
                        requestPermissionsForResult(*Common.permissionsContacts)
                        showLoadingBaseDialog("正在导入，请稍后")
                        // Returns at once. The loading dialog stays up until the IO coroutine
                        // inside batchAddContact dismisses it on the main thread.
                        batchAddContact()
                    } catch (ignored: InlineRequestPermissionException) {
                        ToastUtils.showShort("请同意读写通讯录权限")
                        dismissLoadingDialog()
                    }

                }
            }
        }
        //菜单刷新
        findViewById<ImageView>(R.id.businessRefresh).singleClick {
            // This icon is visible only after a search response has arrived, because
            // getExpandAccurate(List) shows it.
            loadMore()
        }

        // Child clicks are only delivered for view ids registered here, so these two ids must
        // match the handler below.
        businessTalkAdapter.addChildClickViewIds(
            R.id.itemBusinessSite, R.id.itemBusinessCall
        )
        businessTalkAdapter.setOnItemChildClickListener { _, view, position ->
            val data: BusinessTalkListBean.Data = businessTalkAdapter.data[position]
            when (view.id) {
                R.id.itemBusinessCall -> {
                    // 手机号脱敏
                    var phone = AppCommon.hidePhoneNoVip(data.mobile_str);
                    CoroutineScope(Dispatchers.Main).launch {
                        try {
                            requestPermissionsForResult(*Common.permissionsCallPhone)
                            // After the request returns, CALL_PHONE is checked again. If it is
                            // still not granted, the call is skipped without a message.
                            if (ActivityCompat.checkSelfPermission(
                                    this@BusinessTalkActivity,
                                    Manifest.permission.CALL_PHONE
                                ) != PackageManager.PERMISSION_GRANTED
                            ) {
                                return@launch
                            }
                            PhoneUtils.call(phone)
                        } catch (ignored: InlineRequestPermissionException) {
                            ToastUtils.showShort("请同意拨打电话权限")
                        }
                    }
                }

                R.id.itemBusinessSite -> {
                    // latitude and longitude from the row are converted to Double for
                    // MapNavigationUtil.
                    MapNavigationUtil.show(mContext, data.latitude.toDouble(), data.longitude.toDouble(), data.store_name)
                }
            }
        }


    }


    // 获取行业分类
    private fun getCompanyIndustryList() {
        if (industryList.isNotEmpty()) {
            showIndustryListDialog()
            return
        }

        RetrofitManager.service
            .getBusinessCategory()
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<List<BusinessCategoryBean>>() {
                override fun onSuccess(result: List<BusinessCategoryBean>) {
                    industryList = result
                    showIndustryListDialog()
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    private fun showIndustryListDialog() {
        XPopup.Builder(this@BusinessTalkActivity).atView(findViewById<LinearLayout>(R.id.businessRegion))
            .asCustom(BusinessListDialog(this@BusinessTalkActivity, industryList.toMutableList(), object : CallBackListener {
                override fun onListener(result: Any) {
                    val bean = result as BusinessCategoryBean
                    industry = bean.cate_name
                    cateId = bean.cate_id
                    findViewById<TextView>(R.id.businessTv).text = bean.cate_name
                }
            })).show()
    }

    /** 判断特定包名的应用是否安装 */
    private fun isPackageInstalled(packageName: String): Boolean {
        return File("/data/data/$packageName").exists()
    }

    // 批量添加联系人
    fun batchAddContact(): Boolean {
        // 标记是否成功
        var success = true
        CoroutineScope(Dispatchers.IO).launch {
            // All inserts are collected first and applied in one applyBatch call below.
            val operations = ArrayList<ContentProviderOperation>()
            val data = businessTalkAdapter.data
            if (data.isNullOrEmpty()) {
                success = false
            }
            // Last valid index. Example: 3 rows give size 2 and loop over i = 0, 1, 2, producing 9
            // operations. An empty list gives -1 and skips the loop.
            val size: Int = businessTalkAdapter.data.size - 1
            if (size >= 0) {
                for (i in 0..size) {
                    // Index of the raw-contact insert about to be added: 0, 3, 6 for three rows.
                    // The two data rows below back-reference it so they attach to that new
                    // contact.
                    val rawContactInsertIndex = operations.size
                    // Null account type and name create a raw contact that is not tied to any
                    // account.
                    operations.add(
                        ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI).withValue(
                            ContactsContract.RawContacts.ACCOUNT_TYPE,
                            null
                        ).withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).withYieldAllowed(true).build()
                    )

                    //名字
                    operations.add(
                        ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(
                            ContactsContract.Data.RAW_CONTACT_ID,
                            rawContactInsertIndex
                        ).withValue(
                            ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
                        ).withValue(
                            ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                            "A-" + data[i].store_name + "@示例应用"
                        ).withYieldAllowed(true).build()
                    )
                    //号码
                    operations.add(
                        ContentProviderOperation.newInsert
                            (ContactsContract.Data.CONTENT_URI).withValueBackReference(
                            ContactsContract.Data.RAW_CONTACT_ID,
                            rawContactInsertIndex
                        ).withValue(
                            ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                        ).withValue(
                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                            AppCommon.hidePhoneNoVip(data[i].mobile_str)
                        ).withValue(
                            ContactsContract.CommonDataKinds.Phone.TYPE,
                            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE
                        ).withYieldAllowed(true).build()
                    )
                }
            }
            try {
                // Any exception from the provider is caught below and turns the result into
                // failure.
                mContext?.contentResolver?.applyBatch(
                    ContactsContract.AUTHORITY,
                    operations
                )
            } catch (e: Exception) {
                e.printStackTrace()
                success = false
            }
            // The dialogs must be shown on the main thread, so the outcome is handed back there
            // before the loading dialog is dismissed.
            CoroutineScope(Dispatchers.Main).launch {
                if (success) {
                    showDialogHint("导入成功")
                } else {
                    showDialogHint("导入失败")
                }
                dismissLoadingDialog()

            }
        }
        return true;
    }

    /**添加弹窗 */
    fun showDialogHint(content: String) {
        // Shown over whatever AppManager reports as the current activity, which may differ from
        // this one when the import finishes. The width is the screen width less 100dp.
        XPopup.Builder(AppManager.getAppManager().currentActivity()).maxWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(100F))
            .isDestroyOnDismiss(true).asConfirm(
                "提示",
                content,
                "取消",
                R.color.color_66,
                "我知道了",
                R.color.color_themes,
                null, null, true
            ).show()
    }

    /**
     *  行业地区搜索
     */

    private fun getExpandAccurate(params: MutableMap<String?, Any?>) {
        // Goes through NetTransformer and the progress transformer, and is tied to this activity's
        // destroy event. Success goes to the list overload below, and failure shows the message as
        // a toast.
        RetrofitManager.service
            .getExpandAccurate(params)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<BusinessTalkListBean>() {
                override fun onSuccess(result: BusinessTalkListBean) {
                    getExpandAccurate(result.data)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }


    fun getExpandAccurate(data: List<BusinessTalkListBean.Data>) {
        // On an empty result the adapter is cleared as well. The count below is read from the
        // adapter.
        if (ObjectUtils.isNotEmpty(data)) {
            findViewById<MultipleStatusView>(R.id.commonStatusView).showContent()
            businessTalkAdapter.setList(data)
        } else {
            businessTalkAdapter.setList(data)
            AppCommon.showEmpty(
                this,
                findViewById(R.id.commonStatusView),
                R.drawable.public_empty,
                "暂无数据",
                "#9a9a9a",
            )
        }
        // Runs for empty and non-empty results alike. Example: 0 rows shows "0". After the first
        // response the search button stays hidden and the refresh icon takes its place.
        findViewById<LinearLayout>(R.id.businessSearchAmountLayout).visibility = View.VISIBLE
        findViewById<TextView>(R.id.businessAmountTv).text = businessTalkAdapter.data.size.toString()
        findViewById<ShadowLayout>(R.id.businessSearch).visibility = View.GONE
        findViewById<ImageView>(R.id.businessRefresh).visibility = View.VISIBLE
        findViewById<TextView>(R.id.businessSelStart).visibility = View.GONE
    }


    /**
     * Overrides the base hook so that refresh-related transformers act on this layout's
     * commonSmartRefresh.
     */
    override fun <VT : Any?> getRefreshTransformer(): ObservableTransformer<VT, VT> = SmartRefreshTransformer(findViewById(R.id.commonSmartRefresh))

    /**
     * Same idea for status transformers, bound to this layout's commonStatusView.
     */
    override fun <VT : Any?> getStatusViewTransformer(): ObservableTransformer<VT, VT> = MultipleStatusViewTransformer(findViewById(R.id.commonStatusView))

}
