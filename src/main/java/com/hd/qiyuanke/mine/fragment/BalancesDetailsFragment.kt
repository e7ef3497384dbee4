/*
 * Loads the account log page by page into a RecyclerView held by a SmartRefreshLayout and a
 * MultipleStatusView, all looked up by ID in the shared common list layout. Pull-to-refresh and
 * the retry button call refreshLoad, pulling up calls loadMore, and getListData sends the request
 * for the current page. Each response sets whether more pages may load from its has flag, then
 * replaces the list on page 1 or appends to it on later pages. The request is wrapped by
 * transformers built around the refresh layout and the status view.
 */
package com.hd.qiyuanke.mine.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseFragment
import com.gartetix.lib_base.bean.AccountWdLogBean
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.view.MultipleStatusView
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.R
import com.hd.qiyuanke.mine.adapter.BalancesDetailsAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.reactivex.ObservableTransformer

class BalancesDetailsFragment : BaseFragment() {

    companion object {
        fun getInstance(): BalancesDetailsFragment {
            return BalancesDetailsFragment()
        }
    }

    /**
     * Created with the fragment and attached in initView. onSuccess only replaces or appends its
     * data, so old rows stay until a page 1 response brings a non-empty list.
     */
    private val balancesDetailsAdapter = BalancesDetailsAdapter()

    override fun initView(savedInstanceState: Bundle?, rootView: View) {
        // requireView throws if no view exists, so this must run after the layout from getLayoutId
        // is inflated. The list is a plain vertical one.
        requireView().findViewById<RecyclerView>(R.id.commonRv).layoutManager = LinearLayoutManager(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.commonRv).adapter = balancesDetailsAdapter
    }

    override fun initData() {
        refreshLoad()
    }

    override fun addListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh).setOnRefreshListener { refreshLoad() }
        requireView().findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh).setOnLoadMoreListener { loadMore() }
        requireView().findViewById<MultipleStatusView>(R.id.commonStatusView).setOnRetryClickListener { refreshLoad() }
    }

    /**
     * super runs first, then the request for whatever page holds at this moment.
     */
    override fun getListData() {
        super.getListData()
        getAccountLog()
    }

    private fun getAccountLog() {
        // Transformers apply in the order written: refresh, then status view, then NetTransformer,
        // then the destroy-event binding.
        RetrofitManager.service.getAccountLog(page)
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(NetTransformer())
            .compose(this.bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<AccountWdLogBean>() {
                override fun onSuccess(result: AccountWdLogBean) {
                    // has decides whether pulling up may fetch another page. False turns load-more
                    // off until a later response sets it back.
                    requireView().findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh)
                        .setEnableLoadMore(result.has)
                    // A null or empty data list on the first page shows the empty view, and any
                    // empty page leaves the adapter untouched.
                    if (result.data.isNullOrEmpty()) {
                        if (page == 1) AppCommon.showEmpty(
                            requireActivity(),
                            requireView().findViewById(R.id.commonStatusView),
                            R.drawable.my_img_15,
                            "当前暂无收益记录~"
                        )
                    } else {
                        requireView().findViewById<MultipleStatusView>(R.id.commonStatusView)
                            .showContent()
                        // Example: page 1 with 10 rows replaces what was shown, and page 2 with 10
                        // more appends to make 20.
                        if (page == 1) {
                            balancesDetailsAdapter.setList(result.data)
                        } else {
                            balancesDetailsAdapter.addData(result.data)
                        }
                    }
                }

                // A failure only shows a short toast. The adapter and the load-more flag stay as
                // they were.
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * A new transformer is built on each call around the refresh layout, so a view must exist when
     * the request is built.
     */
    override fun <VT : Any?> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(requireView().findViewById(R.id.commonSmartRefresh))
    }

    override fun <VT : Any?> getStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(requireView().findViewById(R.id.commonStatusView))
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_common_list_rv
    }
}
