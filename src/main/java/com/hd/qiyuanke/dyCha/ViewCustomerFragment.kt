/*
 * Shows a paged list of customer records for one lanv_id taken from the fragment arguments and
 * fetched from the network service. initView binds the adapter and the refresh and status views,
 * and getListData builds each request from the current page and lanv_id. The response goes to the
 * public douChaBatchLanVCustomer overload, which replaces the list on page 1 and appends on later
 * pages. Tapping one child view of a row opens that row's link, aimed at a single app package.
 */
package com.hd.qiyuanke.dyCha

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseFragment
import com.gartetix.lib_base.bean.DouChaBatchLanVCustomerBean
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.R
import com.hd.qiyuanke.dyCha.adapter.ViewCustomersAdapter
import io.reactivex.ObservableTransformer
import kotlinx.android.synthetic.main.layout_common_list_rv.*

class ViewCustomerFragment : BaseFragment() {
    private val blueVAnalysisAdapter = ViewCustomersAdapter()
    // Stays empty when the arguments carry no "lanv_id", and is then sent to the server as an
    // empty string.
    private var lanv_id:String = ""

    // Returns the adapter's own list, so callers see every page loaded so far.
    fun getCustomerData(): MutableList<DouChaBatchLanVCustomerBean.Data> {
        return blueVAnalysisAdapter.data
    }


    override fun getLayoutId(): Int = R.layout.layout_common_list_rv

    override fun initView(savedInstanceState: Bundle?, rootView: View) {
        // Reading from arguments restores the id on a recreated fragment, whose field starts empty
        // again.
        arguments?.getString("lanv_id")?.let { lanv_id = it }
        commonRv.layoutManager = LinearLayoutManager(requireActivity())
        commonRv.adapter = blueVAnalysisAdapter
        refreshAndStatus(commonSmartRefresh, commonStatusView)
    }

    override fun initData() {
        refreshLoad()
    }

    override fun addListener() {
        // Only this child view id reaches the click listener below.
        blueVAnalysisAdapter.addChildClickViewIds(R.id.blueVAnalysisRecordValue08)
        blueVAnalysisAdapter.setOnItemChildClickListener{ _, _, position->
            if (!CheckDoubleUtils.isFastClick()) return@setOnItemChildClickListener
             val ele =  blueVAnalysisAdapter.data[position]
            val intent: Intent = Intent(Intent.ACTION_VIEW, Uri.parse(ele.link))
            // setPackage limits intent resolution to that one package, so no other app or browser
            // is offered.
            intent.setPackage("com.ss.android.ugc.aweme")
            startActivity(intent)
        }
    }

    override fun getListData() {
        val map= hashMapOf<String,Any>("page" to page,"lanv_id" to lanv_id)
        douChaBatchLanVCustomer(map)
    }

    //抖查-蓝v  查看客户
    private fun douChaBatchLanVCustomer(params: Map<String, Any>) {
        // The transformers are applied in this order, with lifecycle binding last so the whole
        // chain is disposed on destroy.
        RetrofitManager.service
            .douChaBatchLanVCustomer(params)
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<DouChaBatchLanVCustomerBean>() {
                override fun onSuccess(result: DouChaBatchLanVCustomerBean) {
                    douChaBatchLanVCustomer(result.data)
                    // The server's has flag decides whether load-more stays enabled for the next
                    // page.
                    commonSmartRefresh.setEnableLoadMore(result.has)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    // An empty result on a later page changes nothing. For example, an empty page 3 keeps pages
    // 1–2 shown, while an empty page 1 shows the empty state.
    fun douChaBatchLanVCustomer(data: List<DouChaBatchLanVCustomerBean.Data>) {
        if (data.isNotEmpty()) {
            commonStatusView.showContent()
            if (page == 1) blueVAnalysisAdapter.setList(data)
            else blueVAnalysisAdapter.addData(data)
        } else if (page == 1) AppCommon.showEmpty(
            requireActivity(),
            commonStatusView,
            R.drawable.home_img_24,
            "暂无数据~"
        )
    }

    override fun <VT : Any> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(commonSmartRefresh)
    }

    override fun <VT : Any> getStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(commonStatusView)
    }

    companion object {
    fun getInstance(lanv_id:String):ViewCustomerFragment{
        val fragment = ViewCustomerFragment()
        // lanv_id is set on the new instance and kept in the arguments, from which a fragment the
        // system recreates reads it back.
        fragment.lanv_id=lanv_id
        fragment.arguments = Bundle().apply { putString("lanv_id", lanv_id) }
        return fragment
    }
    }

}
