/*
 * Shows a paged list of store orders fetched from the network, with pull-to-refresh and a
 * multi-state status view around one OrderAdapter. getListData sends the current page, and the
 * response passes through network, refresh and status transformers. The list overload then
 * replaces or appends rows depending on whether page is 1. Tapping a row turns that order into
 * JSON under "data" and opens StoreOrderDetailsActivity, which parses it back.
 */
package com.hd.qiyuanke.mine.openStore

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.MallStoreOrderBean
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.gartetix.lib_base.view.MultipleStatusView
import com.gartetix.lib_base.view.TitleView
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.R
import com.hd.qiyuanke.mine.order.OrderAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.reactivex.ObservableTransformer

class StoreOrderActivity: BaseActivity() {

    private val orderAdapter = OrderAdapter()

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_store_order
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle("我的订单")
    }

    override fun initData(bundle: Bundle?) {
        findViewById<RecyclerView>(R.id.commonRv).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.commonRv).adapter=orderAdapter
        orderAdapter.setShow(true)
        refreshLoad()
    }

    override fun addListener() {

        refreshAndStatus(
            findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh),
            findViewById<MultipleStatusView>(R.id.commonStatusView)
        )

        orderAdapter.setOnItemClickListener{ _:BaseQuickAdapter<*,*>, _:View, position:Int ->
            if (CheckDoubleUtils.isFastClick()){
                val bundle=Bundle().apply {
                    // The whole order goes as JSON under the "data" key, the same key
                    // StoreOrderDetailsActivity.initData reads, so both sides must change
                    // together.
                    putString("data",GsonUtils.toJson(orderAdapter.data[position]))
                }
                startActivity(StoreOrderDetailsActivity::class.java,bundle)
            }
        }

    }

    override fun getListData() {
        super.getListData()
        // Only the page number is sent. The same page value is read again when the result arrives,
        // to choose between replacing and appending.
        getMallStoreOrder(mutableMapOf<String, Any>().apply {
            this["page"]=page
        })
    }

    /**
     * 获取店铺订单列表
     */
    private fun  getMallStoreOrder(params: Map<String, Any>) {
        // The transformers apply in order: NetTransformer first, then the refresh and status
        // transformers built from this screen's views, then the destroy-bound lifecycle step.
        RetrofitManager.service
            .getMallStoreOrder(params)
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<MallStoreOrderBean>() {
                override fun onSuccess(result: MallStoreOrderBean) {
                    getMallStoreOrder(result.data)
                    // Load-more stays enabled only while the server's has flag is true, so paging
                    // stops after the last page.
                    findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh).setEnableLoadMore(result.has)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }


    /**
     * Overload that takes the parsed rows. With page 1 and an empty list it shows the empty state.
     * With page 1 and three orders it replaces the list. With page 2 it appends.
     */
    fun getMallStoreOrder(data: List<MallStoreOrderBean.Data>) {
        // An empty result on a later page falls into the else branch, which shows content, appends
        // nothing and keeps the rows already loaded.
        if (data.isEmpty() && page == 1){
            AppCommon.showEmpty(this,findViewById<MultipleStatusView>(R.id.commonStatusView),R.drawable.my_img_11,"暂无订单~")
        }else{
            findViewById<MultipleStatusView>(R.id.commonStatusView).showContent()
            if (page == 1) {
                orderAdapter.setList(data)
            } else {
                orderAdapter.addData(data)
            }
        }
    }

    /**
     * These overrides build transformers bound to this layout's own refresh and status views, and
     * getMallStoreOrder composes them into its request.
     */
    override fun <VT> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh))
    }

    override fun <VT> getStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(findViewById<MultipleStatusView>(R.id.commonStatusView))
    }
}
