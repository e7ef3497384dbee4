/*
 * Shows a paged list of customers for one id passed in the launch bundle. initData reads lanv_id
 * and starts a load only when it is non-empty. getListData sends that id with the inherited page
 * number. The response list replaces the adapter contents on page 1 and is appended on later
 * pages. The refresh and status-view transformers in the request chain act on the SmartRefresh
 * layout and status view wired up in initView.
 */
package com.hd.qiyuanke.dyCha

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.DouChaBatchLanVCustomerBean
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.R
import com.hd.qiyuanke.dyCha.adapter.ViewCustomersAdapter
import io.reactivex.ObservableTransformer
import kotlinx.android.synthetic.main.layout_title_common_list_rv.*

class ViewCustomersActivity : BaseActivity() {

    // Created once and attached in initView; only the List overload of douChaBatchLanVCustomer
    // writes rows into it.
    private val blueVAnalysisAdapter = ViewCustomersAdapter()
    // Stays empty when the bundle is null or has no such key, and then no request is ever sent.
    private var lanv_id = ""

    override fun initView(savedInstanceState: Bundle?) {
        rxTitle.setTitle("客户");
        commonTitleLayout.setBackgroundColor(Color.parseColor("#f6f6f6"))
        commonTitle.visibility = View.VISIBLE;
        commonTitleRv.layoutManager = LinearLayoutManager(this);
        commonTitleRv.adapter = blueVAnalysisAdapter;
        refreshAndStatus(commonTitleSmartRefresh, commonTitleStatusView);
    }

    override fun initData(bundle: Bundle?) {
        bundle?.let {
            lanv_id = it.getString("lanv_id", "")
            // An empty id triggers no load.
            if(lanv_id.isNotEmpty()){
                refreshLoad();
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_title_common_list_rv;
    }

    override fun getListData() {
        val hashMap = HashMap<String, Any>();
        hashMap["lanv_id"] = lanv_id;
        // page is inherited state that this class never sets; it also decides below whether
        // results replace or extend the list.
        hashMap["page"] = page
        douChaBatchLanVCustomer(hashMap)
    }

    private fun douChaBatchLanVCustomer(map: Map<String, Any>) {
        // The Map overload sends the request; onSuccess hands result.data to the List overload,
        // which Kotlin picks by argument type.
        RetrofitManager.service
            .douChaBatchLanVCustomer(map)
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<DouChaBatchLanVCustomerBean>() {
                override fun onSuccess(result: DouChaBatchLanVCustomerBean) {
                    douChaBatchLanVCustomer(result.data)
                    // Load-more stays enabled only while the response's has flag is true, so a
                    // response with has false stops further paging.
                    commonTitleSmartRefresh.setEnableLoadMore(result.has)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    fun douChaBatchLanVCustomer(data: List<DouChaBatchLanVCustomerBean.Data>) {
        // Non-empty data always shows content; for example, page 1 with 10 rows replaces the list,
        // and page 2 with 10 rows appends them, giving 20.
        if (data.isNotEmpty() == true) {
            commonTitleStatusView.showContent()
            if (page == 1) {
                blueVAnalysisAdapter.setList(data)
            } else {
                blueVAnalysisAdapter.addData(data)
            }
        } else if (page == 1) {
            AppCommon.showEmpty(this, commonTitleStatusView, R.drawable.home_img_24, "暂无数据~")
        }
    }

    // Binds the refresh transformer used in the request chain to this screen's SmartRefresh
    // layout.
    override fun <VT> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer<VT>(commonTitleSmartRefresh)
    }

    override fun <VT> getStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer<VT>(commonTitleStatusView)
    }

}
