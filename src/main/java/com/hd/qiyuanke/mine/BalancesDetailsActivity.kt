/*
 * Shows a paged list of "money" account log entries, loaded one page at a time from
 * getUserAccountLog. initData starts with refreshLoad, and addListener hands the refresh layout
 * and status view to refreshAndStatus. getListData overrides the base hook and runs getAccountLog
 * after the base behaviour, using the inherited page counter. Each response turns load-more on or
 * off from has and maps the entries into the adapter's row type.
 */
package com.hd.qiyuanke.mine

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.AccountWdLogBean
import com.gartetix.lib_base.bean.UserWalletBean
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.view.MultipleStatusView
import com.gartetix.lib_base.view.TitleView
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.R
import com.hd.qiyuanke.mine.adapter.BalancesDetailsAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.reactivex.ObservableTransformer

/**
 * 零钱明细
 */
class BalancesDetailsActivity : BaseActivity() {
    private val balancesDetailsAdapter = BalancesDetailsAdapter()

    override fun getLayoutId(): Int {
        return R.layout.layout_title_common_list_rv
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Paints the whole layout a light grey behind the list.
        findViewById<LinearLayout>(R.id.commonTitleLayout).setBackgroundColor(Color.parseColor("#F6F6F6"))
        findViewById<View>(R.id.commonTitle).visibility = View.VISIBLE
        findViewById<TitleView>(R.id.rxTitle).setTitle("零钱明细")
        findViewById<RecyclerView>(R.id.commonTitleRv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.commonTitleRv).adapter = balancesDetailsAdapter
    }

    override fun initData(bundle: Bundle?) {
        refreshLoad()
    }

    override fun addListener() {
        refreshAndStatus(findViewById(R.id.commonTitleSmartRefresh), findViewById(R.id.commonTitleStatusView))
    }

    override fun getListData() {
        // super runs first, so the request uses page as it stands after the base behaviour.
        super.getListData()
        getAccountLog()
    }

    private fun getAccountLog() {
        RetrofitManager.service
            .getUserAccountLog(page,"money")
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<UserWalletBean>() {
                override fun onSuccess(result: UserWalletBean) {
                    // has decides whether pulling up can ask for another page, and false turns
                    // load-more off.
                    findViewById<SmartRefreshLayout>(R.id.commonTitleSmartRefresh).setEnableLoadMore(result.has)
                    // A non-empty data list shows the content: page 1 replaces the rows and later
                    // pages append, in the adapter's row type (title, time and amount). A null or
                    // empty first page shows the empty view.
                    if (!result.data.isNullOrEmpty()) {
                        findViewById<MultipleStatusView>(R.id.commonTitleStatusView).showContent()
                        // Only add_time, money and title come from each entry; the other
                        // constructor arguments are filled with "" and 0.
                        val rows = result.data.map { AccountWdLogBean.Data(it.add_time, "", 0, it.money, 0, it.title) }
                        if (page == 1) balancesDetailsAdapter.setList(rows) else balancesDetailsAdapter.addData(rows)
                    } else if (page == 1) {
                        AppCommon.showEmpty(this@BalancesDetailsActivity, findViewById(R.id.commonTitleStatusView), R.drawable.my_img_15, "当前暂无收益记录~")
                    }
                }

                override fun onFail(msg: String) {
                    // A failure shows the message as a short toast.
                    ToastUtils.showShort(msg)
                }
            })
    }

    override fun <VT> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        // Called for each page request, so the refresh layout wraps every getAccountLog call.
        return SmartRefreshTransformer(findViewById<SmartRefreshLayout>(R.id.commonTitleSmartRefresh))
    }

    override fun <VT> getStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(findViewById<MultipleStatusView>(R.id.commonTitleStatusView))
    }
}
