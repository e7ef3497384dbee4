/*
 * Fetches the grouped tool list from getHomeMoreList in one request and hands it to
 * HomeMoreListAdapter, which draws each group. The title comes from the "title" extra, falling
 * back to a default when it is empty. A pull-to-refresh runs the same request again.
 */
package com.hd.qiyuanke.home

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.HomeMoreListBean
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.hd.qiyuanke.R
import com.hd.qiyuanke.home.adapter.HomeMoreListAdapter
import kotlinx.android.synthetic.main.layout_title_common_list_rv.*

/**
 * 访问更多 (route "more/index"): every tool of the app, grouped under titles.
 */
class HomeMoreListActivity : BaseActivity() {

    private val homeMoreListAdapter = HomeMoreListAdapter()

    override fun getLayoutId() = R.layout.layout_title_common_list_rv

    override fun initView(savedInstanceState: Bundle?) {
        // The shared list layout's title bar is made visible for this screen.
        commonTitle.visibility = View.VISIBLE
        commonTitleRv.layoutManager = LinearLayoutManager(this)
        commonTitleRv.adapter = homeMoreListAdapter
        // Load-more is off because one reply holds every group.
        commonTitleSmartRefresh.setEnableLoadMore(false)
    }

    override fun initData(bundle: Bundle?) {
        val title = bundle?.getString("title")
        rxTitle.setTitle(if (title.isNullOrEmpty()) "更多" else title)
        // The first load starts right after setup, without waiting for the user to act.
        refreshLoad()
    }

    override fun addListener() {
        refreshAndStatus(commonTitleSmartRefresh, commonTitleStatusView)
    }

    override fun getListData() {
        RetrofitManager.service.getHomeMoreList().compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<List<HomeMoreListBean>>() {
                override fun onSuccess(result: List<HomeMoreListBean>) {
                    // setList replaces the groups, so a refresh never duplicates them.
                    homeMoreListAdapter.setList(result)
                }

                override fun onFail(msg: String) {
                    // A failure only shows the message; groups already shown stay in place.
                    ToastUtils.showShort(msg)
                }
            })
    }
}
