/*
 * Shows a visitor-record screen: a header of three summary counters above a paged list of
 * visitors. initData makes a one-off request for the counters and shows a progress indicator while
 * it runs. getListData fetches one page at a time, using the page number kept by BaseActivity, and
 * feeds the results to TookeenRadarAdapter. The two transformer overrides tie that paged request
 * to this screen's refresh layout and status view. Both requests stop reporting results once the
 * activity is destroyed.
 */
package com.hd.qiyuanke.home.radarTookeen

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.LockCustomerMyBean
import com.gartetix.lib_base.bean.LockCustomerMyView
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.hd.qiyuanke.R
import io.reactivex.ObservableTransformer
import kotlinx.android.synthetic.main.activity_tookeen_radar.*

class TookeenRadarActivity : BaseActivity() {
    // The adapter is created once, with the activity, so later pages are appended to the same
    // list.
    private val talkRadarAdapter = TookeenRadarAdapter()

    override fun getLayoutId(): Int = R.layout.activity_tookeen_radar

    override fun initView(savedInstanceState: Bundle?) {
        rxTitle.title = "访客记录"
        commonRv.layoutManager = LinearLayoutManager(this)
        commonRv.adapter = talkRadarAdapter
    }

    override fun initData(bundle: Bundle?) {
        RetrofitManager.service
                .getLockCustomerMy()
                .compose(NetTransformer())
                .compose(getProgressTransformer())
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<List<LockCustomerMyBean>>() {
                    override fun onSuccess(result: List<LockCustomerMyBean>) {
                        // refreshLoad is called on every successful summary response, before the
                        // header is filled.
                        refreshLoad()
                        result.apply {
                            // Entries 0, 1 and 2 fill the today, total and total-shared counters
                            // in that order; an empty result leaves the header as it was.
                            if (result.isNotEmpty()) {
                                todayTalkRadarTv.text = this[0].text
                                todayTalkRadar.text = this[0].value.toString()
                                totalTalkRadarTv.text = this[1].text
                                totalTalkRadar.text = this[1].value.toString()
                                totalShareTalkRadarTv.text = this[2].text
                                totalShareTalkRadar.text = this[2].value.toString()
                            }

                        }
                    }

                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })
    }

    override fun addListener() {
        rxTitle.setLeftFinish(this)
        // Links the refresh layout and the status view to BaseActivity's paging, which calls
        // getListData.
        refreshAndStatus(commonSmartRefresh, commonStatusView)
    }

    override fun getListData() {
        RetrofitManager.service
                .getLockCustomerMyView(mapOf("page" to page))
                .compose(NetTransformer())
                .compose(getRefreshTransformer())
                .compose(getStatusViewTransformer())
                .compose(bindUntilOnDestroyEvent())
                .subscribe(object : RxSubscribe<LockCustomerMyView>() {
                    override fun onSuccess(result: LockCustomerMyView) {
                        // Null or empty data shows the empty state, on page 1 only.
                        if (result.data?.isNotEmpty() == true) {
                            commonStatusView.showContent()
                            if (page == 1) talkRadarAdapter.setList(result.data)
                            else talkRadarAdapter.addData(result.data)
                        } else if (page == 1) commonStatusView.showEmpty()
                        // Load-more stays enabled only while the server reports that more pages
                        // exist.
                        commonSmartRefresh.setEnableLoadMore(result.has)
                    }

                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })
    }

    // Refresh results from getListData are reported to this screen's commonSmartRefresh layout.
    override fun <VT> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer<VT>(commonSmartRefresh)
    }

    // Loading and error states from getListData are shown in this screen's commonStatusView.
    override fun <VT> getStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer<VT>(commonStatusView)
    }
}
