/*
 * Shows a titled, refreshable list of supply or demand entries, filtered by category, keywords and
 * the device's location. initData reads the launch bundle into the four fields, sets the adapter's
 * label and starts loading. getListData then builds the query for the current page and sends it to
 * one of two endpoints, chosen by requestType. Both loaders pass the response through the same
 * transformers and hand the entries to loadList, which fills or extends the shared adapter.
 */
package com.hd.qiyuanke.spread

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.DemandSupplyMyList
import com.gartetix.lib_base.bean.Hot
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.hd.qiyuanke.R
import com.hd.qiyuanke.home.adapter.HomeBottomAdapter
import io.reactivex.ObservableTransformer
import kotlinx.android.synthetic.main.layout_title_common_list_rv.*

class CategoryListActivity : BaseActivity() {
    // Selects the endpoint and the adapter label. It stays empty when no bundle is passed, and
    // then no label is set and getListData requests nothing.
    private var requestType: String = ""
    // Sent unchanged as cate_id in every page request, together with keywords below; both are
    // empty when missing from the bundle.
    private var categoryId: String = ""
    private var keywords: String = ""
    private var title: String = ""

    override fun getLayoutId(): Int {
        return R.layout.layout_title_common_list_rv
    }

    // One adapter serves both endpoints; loadList replaces or appends its data depending on the
    // page.
    private val homeBottomAdapter: HomeBottomAdapter = HomeBottomAdapter()

    override fun initView(savedInstanceState: Bundle?) {
        commonTitle.visibility = View.VISIBLE
        commonTitleRv.layoutManager = LinearLayoutManager(this)
        commonTitleRv.adapter = homeBottomAdapter
    }

    override fun initData(bundle: Bundle?) {
        if (bundle != null) {
            // A bundle without requestType falls back to "1", which is the supply list.
            requestType = bundle.getString("requestType", "1")
            categoryId = bundle.getString("categoryId", "")
            keywords = bundle.getString("keywords", "")
            title = bundle.getString("title", "")
        }
        // Types "0" and "1" get the same supply label and "2" gets the demand label; any other
        // value leaves the adapter's label unset.
        when (requestType) {
            "0" -> {
                homeBottomAdapter.setSupplyAndDemand("供应")
            }
            "1" -> {
                homeBottomAdapter.setSupplyAndDemand("供应")
            }
            "2" -> {
                homeBottomAdapter.setSupplyAndDemand("需求")
            }
        }
        rxTitle.setTitle(title)
        refreshLoad()
    }

    override fun addListener() {
        // Hooks this screen's refresh widget and status view into the base class's refresh
        // handling.
        refreshAndStatus(commonTitleSmartRefresh, commonTitleStatusView)
    }

    override fun getListData() {
        super.getListData()
        val map = HashMap<String, Any>()
        map["cate_id"] = categoryId
        map["keywords"] = keywords
        map["page"] = page
        // city_name is added only when a location is known, joined with a pipe: province
        // "Zhejiang" and city "Hangzhou" give "Zhejiang|Hangzhou".
        Common.aMapLocation?.apply {
            map["city_name"] = "$province|$city"
        }
        // Types "0" and "1" request the supply list and "2" the demand list; any other type loads no list.
        when (requestType) {
            "0", "1" -> loadListSupply(map)//供应
            "2" -> loadListDemand(map)//需求
        }
    }

    // Fetches demand entries. NetTransformer is applied first so that the refresh and status
    // transformers wrap the processed response, and the chain is bound to the activity's destroy
    // event.
    private fun loadListDemand(params: HashMap<String, Any>) {
        RetrofitManager.getService()
                .demandCategoryLists(params)
                .compose(NetTransformer())
                .compose(getRefreshTransformer())
                .compose(getStatusViewTransformer())
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<DemandSupplyMyList>() {
                    override fun onSuccess(result: DemandSupplyMyList) {
                        loadList(result.data)
                        // The response's has flag decides whether the refresh widget offers
                        // another page.
                        commonTitleSmartRefresh.setEnableLoadMore(result.has)
                    }

                    override fun onFail(msg: String) {
                        // A failure only shows a toast; the list keeps whatever it already holds.
                        ToastUtils.showShort(msg)
                    }

                })
    }

    // Same chain and callbacks as loadListDemand, except that it uses the supply endpoint.
    private fun loadListSupply(params: HashMap<String, Any>) {
        RetrofitManager.getService()
                .supplyCategoryLists(params)
                .compose(NetTransformer())
                .compose(getRefreshTransformer())
                .compose(getStatusViewTransformer())
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<DemandSupplyMyList>() {
                    override fun onSuccess(result: DemandSupplyMyList) {
                        loadList(result.data)
                        commonTitleSmartRefresh.setEnableLoadMore(result.has)
                    }

                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }

                })
    }

    // Page 1 replaces the whole list and later pages append to it. An empty first page switches
    // the status view to its empty state instead; a later empty page leaves the list as it is.
    fun loadList(hot: List<Hot>) {
        if (hot.isNotEmpty()) {
            commonTitleStatusView.showContent()
            if (page == 1) {
                homeBottomAdapter.setList(hot)
            } else {
                homeBottomAdapter.addData(hot)
            }
        } else if (page == 1) {
            commonTitleStatusView.showEmpty()
        }
    }

    // Ties the refresh transformer that both loaders apply to this layout's refresh widget.
    override fun <VT : Any> getRefreshTransformer(): ObservableTransformer<VT, VT>? {
        return SmartRefreshTransformer<VT>(commonTitleSmartRefresh)
    }

    // Ties the status-view transformer that both loaders apply to this layout's status view, which
    // loadList also switches directly.
    override fun <VT : Any> getStatusViewTransformer(): ObservableTransformer<VT, VT>? {
        return MultipleStatusViewTransformer<VT>(commonTitleStatusView)
    }


}
