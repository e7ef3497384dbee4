/*
 * Shows a list of nearby companies found by searching with the current location, with quick call,
 * copy-phone and open-details actions on each row. Loading starts only when Common.aMapLocation is
 * set. getListData then builds the query with the location as a JSON area filter. The private
 * getCompanySearch sends it through the network, refresh, status-view and lifecycle transformers.
 * The public getCompanySearch renders the returned page, replacing the list when page is 1 and
 * appending otherwise. Row clicks read the tapped item from the adapter by position.
 */
package com.hd.qiyuanke.home

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.BaseFragment
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.CompanySearchBean
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.permissions.InlineRequestPermissionException
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.R
import com.hd.qiyuanke.home.cloudCheck.CloudCheckDetailsActivity
import com.hd.qiyuanke.home.market.HomeMarketTalkAdapter
import io.reactivex.ObservableTransformer
import java.io.Serializable
import kotlinx.android.synthetic.main.layout_common_list_rv.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MarketTalkFragment : BaseFragment() {
    companion object {
        /**
         * A getter rather than a stored value, so each read of instance builds a new fragment.
         */
        val instance: MarketTalkFragment
            get() = MarketTalkFragment()
    }

    private val marketTalkAdapter: HomeMarketTalkAdapter = HomeMarketTalkAdapter()

    override fun initView(savedInstanceState: Bundle?, rootView: View) {
        // Pull-to-refresh is switched off; only load-more is used, and onSuccess turns it on or
        // off from result.has.
        commonSmartRefresh.setEnableRefresh(false)
        commonRv.setLayoutManager(LinearLayoutManager(requireContext()))
        commonRv.setAdapter(marketTalkAdapter)
    }

    override fun initData() {
        // The area filter in getListData comes from this location, so without it no request is
        // made and an empty state asks for the location instead.
        if (Common.aMapLocation != null) {
            refreshLoad()
        } else {
            AppCommon.showEmpty(
                requireActivity(),
                commonStatusView,
                R.drawable.public_empty,
                "请先获取位置信息~",
                "#9a9a9a",
            )
        }
    }

    override fun addListener() {
        // All five ids must be registered here, or setOnItemChildClickListener never fires for
        // taps on those views.
        marketTalkAdapter.addChildClickViewIds(
            R.id.itemMarketCallLayout,
            R.id.itemMarketCall,
            R.id.itemMarketWechatLayout,
            R.id.itemMarketWechat,
            R.id.itemMarketLayout,
        )
        marketTalkAdapter.setOnItemChildClickListener() { adapter, view, i ->
            val data = marketTalkAdapter.data[i]
            // Both the dial and copy branches use this value, so they act on whatever
            // hidePhoneNoVip returns rather than the raw number.
            val phone = AppCommon.hidePhoneNoVip(AppCommon.getPhone(data))
            when (view.id) {
                R.id.itemMarketCall, R.id.itemMarketCallLayout -> {
                    // The permission request runs inside a main-thread coroutine; after it
                    // returns, the grant is checked again and the call is skipped silently if
                    // CALL_PHONE is still denied, while an InlineRequestPermissionException shows
                    // a toast instead.
                    CoroutineScope(Dispatchers.Main).launch {
                        try {
                            (requireActivity() as BaseActivity).requestPermissionsForResult(
                                *Common.permissionsCallPhone
                            )
                            if (ActivityCompat.checkSelfPermission(
                                    requireContext(),
                                    Manifest.permission.CALL_PHONE
                                ) != PackageManager.PERMISSION_GRANTED
                            ) {
                                return@launch
                            }
                            PhoneUtils.call(phone)
                        } catch (e: InlineRequestPermissionException) {
                            ToastUtils.showShort("请同意拨打电话权限")
                        }
                    }
                }
                R.id.itemMarketWechat, R.id.itemMarketWechatLayout -> {
                    ClipboardUtils.copyText("Label", phone)
                    ToastUtils.showShort("复制成功，去微信添加吧")
                }
                else -> {
                    // Any other registered id, such as itemMarketLayout, opens the details screen
                    // with the title, id and whole row item.
                    val bundle = Bundle()
                    bundle.putString("title", data.company_name)
                    bundle.putInt("companyId", data.company_id)
                    // The cast requires the row item type to implement Serializable; otherwise it
                    // throws ClassCastException at click time.
                    bundle.putSerializable(
                        "companyBean",
                        marketTalkAdapter.data[i] as Serializable
                    )
                    startActivity(CloudCheckDetailsActivity::class.java, bundle)
                }
            }
        }
    }

    override fun getListData() {
        val map: MutableMap<String, Any> = HashMap()
        map["page"] = page
        map["keywords"] = "公司"
        val aMapLocation = Common.aMapLocation
        var address = ""
        // The location becomes a hand-built JSON object whose county key is filled from district;
        // the values are not escaped.
        if (aMapLocation != null) address =
            "{\"province\":\"" + aMapLocation.province + "\",\"city\":\"" + aMapLocation.city + "\",\"county\":\"" + aMapLocation.district + "\"}"
        map["type"] = "address"
        // Removes every "省" in the string, so a province of "广东省" is sent as "广东".
        map["area"] = address.replace("省", "")
        getCompanySearch(map)
    }

    /**
     * The transformers are applied in this order to one request: network unwrapping, then
     * refresh-layout state, then status-view state, then disposal when the view is destroyed.
     */
    private fun getCompanySearch(params: MutableMap<String, Any>) {
        RetrofitManager.service.getCompanySearch(params)
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<CompanySearchBean>() {
                override fun onSuccess(result: CompanySearchBean) {
                    getCompanySearch(result.data)
                    commonSmartRefresh.setEnableLoadMore(result.has)
                }

                override fun onFail(msg: String) {
                    // Only failure messages containing "LCU" replace the list with an empty state;
                    // every other message is just toasted.
                    if (msg.contains("LCU")) {
                        AppCommon.showEmpty(
                            requireActivity(),
                            commonStatusView,
                            R.drawable.public_empty,
                            "数据加载异常~",
                            "#9a9a9a",
                        )
                    } else ToastUtils.showShort(msg)
                }

            })
    }

    fun getCompanySearch(data: List<CompanySearchBean.Data>) {
        // An empty page after the first one changes nothing, so earlier rows stay visible.
        if (data.isNotEmpty()) {
            commonStatusView.showContent()
            if (page == 1) marketTalkAdapter.setList(data) else marketTalkAdapter.addData(data)
        } else if (page == 1) {
            AppCommon.showEmpty(
                requireActivity(),
                commonStatusView,
                R.drawable.public_empty,
                "暂无数据",
                "#9a9a9a",
            )
        }
    }

    override fun <VT : Any?> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(commonSmartRefresh)
    }

    override fun <VT : Any?> getStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(commonStatusView)
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_common_list_rv
    }
}
