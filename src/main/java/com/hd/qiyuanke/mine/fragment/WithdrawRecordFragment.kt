/*
 * Shows the withdrawal record list page by page in the shared common list layout, with
 * pull-to-refresh, load-more and a retry button on the status view. getListData asks the service
 * for the current page. The refresh and status transformers wrap that request around the two views
 * found by ID. Each response turns load-more on or off from its has flag. It then replaces the
 * list on page 1 or appends to it on later pages, and an empty first page shows an empty view
 * instead.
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
import com.hd.qiyuanke.mine.adapter.WithdrawalRecordAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.reactivex.ObservableTransformer

class WithdrawRecordFragment : BaseFragment() {

    companion object {
        fun getInstance(): WithdrawRecordFragment {
            return WithdrawRecordFragment()
        }
    }

    /**
     * Attached to the RecyclerView in initView. Only onSuccess changes its data, by setList on
     * page 1 or addData after that.
     */
    private val withdrawalRecordAdapter = WithdrawalRecordAdapter()

    override fun initView(savedInstanceState: Bundle?, rootView: View) {
        // requireView throws if no view exists, so this runs only after the layout from
        // getLayoutId is inflated.
        requireView().findViewById<RecyclerView>(R.id.commonRv).layoutManager = LinearLayoutManager(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.commonRv).adapter = withdrawalRecordAdapter
    }

    override fun initData() {
        refreshLoad()
    }

    override fun addListener() {
        // Refresh and retry both go through refreshLoad, and pulling up goes through loadMore.
        // Both paths end in the same request, reading page in onSuccess to decide between
        // replacing and appending.
        requireView().findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh).setOnRefreshListener { refreshLoad() }
        requireView().findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh).setOnLoadMoreListener { loadMore() }
        requireView().findViewById<MultipleStatusView>(R.id.commonStatusView).setOnRetryClickListener { refreshLoad() }
    }

    override fun getListData() {
        super.getListData()
        // 提现记录
        getAccountIndex()
    }

    private fun getAccountIndex() {
        // Transformers apply in the written order: refresh, then status view, then NetTransformer,
        // then the destroy-event binding.
        RetrofitManager.service.getAccountWdLog(page)
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<AccountWdLogBean>() {
                override fun onSuccess(result: AccountWdLogBean) {
                    // has controls whether pulling up can fetch another page. Once it is false,
                    // load-more stays off until a later response turns it back on.
                    requireView().findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh)
                        .setEnableLoadMore(result.has)
                    // A null or empty data list on the first page switches to the empty view, and
                    // any empty page leaves the adapter as it was.
                    if (result.data.isNullOrEmpty()) {
                        if (page == 1) AppCommon.showEmpty(
                            requireActivity(),
                            requireView().findViewById(R.id.commonStatusView),
                            R.drawable.my_img_15,
                            "当前暂无提现记录~"
                        )
                    } else {
                        requireView().findViewById<MultipleStatusView>(R.id.commonStatusView)
                            .showContent()
                        // Example: page 1 with 15 records replaces the list, then page 2 with 5
                        // appends for 20 rows in all.
                        if (page == 1) {
                            withdrawalRecordAdapter.setList(result.data)
                        } else {
                            withdrawalRecordAdapter.addData(result.data)
                        }
                    }
                }

                // A failure only shows a short toast. The list and the load-more state are kept.
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * Built anew on each call around the refresh layout, so a view must exist when the request is
     * built.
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
