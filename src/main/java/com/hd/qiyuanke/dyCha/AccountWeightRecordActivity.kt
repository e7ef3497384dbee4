/*
 * Paged list of earlier account-weight queries. initView attaches one adapter to the RecyclerView
 * and hands the refresh layout and status view to refreshAndStatus, and initData starts loading
 * with refreshLoad. getListData sends the base class's current page number, and each reply goes to
 * getDouChaWeightLog, which replaces the list on page 1 and appends on later pages. The reply's
 * has flag turns load-more on or off. The two transformer getters point the shared refresh and
 * status-view transformers at this layout's views.
 */
package com.hd.qiyuanke.dyCha

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.DouChaWeightLogBean
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.view.MultipleStatusView
import com.gartetix.lib_base.view.TitleView
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.R
import com.hd.qiyuanke.dyCha.adapter.AccountWeightRecordAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.reactivex.ObservableTransformer

class AccountWeightRecordActivity : BaseActivity() {

    /**
     * A single adapter instance lives as long as the activity, so appended pages build on the rows
     * that are already shown.
     */
    private val accountWeightRecordAdapter = AccountWeightRecordAdapter()

    override fun getLayoutId(): Int {
        return R.layout.layout_title_common_list_rv
    }

    override fun initData(savedInstanceState: Bundle?) {
        refreshLoad()
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle("查询记录")
        findViewById<LinearLayout>(R.id.commonTitleLayout).setBackgroundColor(Color.parseColor("#f6f6f6"))
        // The shared list layout hides its title by default; this screen makes it visible.
        findViewById<View>(R.id.commonTitle).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.commonTitleRv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.commonTitleRv).adapter = accountWeightRecordAdapter
        refreshAndStatus(
            findViewById<SmartRefreshLayout>(R.id.commonTitleSmartRefresh), findViewById<MultipleStatusView>(R.id.commonTitleStatusView)
        )
    }

    /**
     * The request body carries only the page number, e.g. {"page": 2} for the second page.
     */
    override fun getListData() {
        val map: MutableMap<String, Any> = HashMap()
        map["page"] = page
        douChaWeightLog(map)
    }

    private fun douChaWeightLog(map: Map<String, Any>) {
        // getRefreshTransformer and getStatusViewTransformer resolve to the overrides below, so
        // the refresh spinner and status view that react to this request are the ones in this
        // layout.
        RetrofitManager.service.douChaWeightLog(map)
            .compose(NetTransformer()).compose(getRefreshTransformer())
            .compose(getStatusViewTransformer()).compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<DouChaWeightLogBean>() {
                override fun onSuccess(t: DouChaWeightLogBean) {
                    getDouChaWeightLog(t.data)
                    // When has is false, load-more is disabled, so swiping up sends no request for
                    // another page. When it is true, load-more is enabled again.
                    findViewById<SmartRefreshLayout>(R.id.commonTitleSmartRefresh).setEnableLoadMore(t.has)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    fun getDouChaWeightLog(data: List<DouChaWeightLogBean.Data>) {
        // An empty list leaves the adapter unchanged, and on page 1 switches the status view to the
        // empty state.
        if (!data.isNullOrEmpty()) {
            findViewById<MultipleStatusView>(R.id.commonTitleStatusView).showContent()
            // On page 1, setList drops the old rows, so a pull-to-refresh shows only fresh data.
            // Later pages are added after the existing rows.
            if (page == 1) {
                accountWeightRecordAdapter.setList(data)
            } else {
                accountWeightRecordAdapter.addData(data)
            }
        } else if (page == 1) {
            AppCommon.showEmpty(this, findViewById<MultipleStatusView>(R.id.commonTitleStatusView),R.drawable.home_img_24,"暂无数据~")
        }
    }

    /**
     * Ties the refresh transformer to this layout's SmartRefreshLayout so it stops that layout's
     * refresh or load-more animation.
     */
    override fun <VT> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer<VT>(findViewById<SmartRefreshLayout>(R.id.commonTitleSmartRefresh))
    }

    /**
     * Ties the status transformer to this layout's MultipleStatusView, the same view that
     * getDouChaWeightLog switches to content or empty.
     */
    override fun <VT> getStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer<VT>(findViewById<MultipleStatusView>(R.id.commonTitleStatusView))
    }
}
