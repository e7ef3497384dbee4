/*
 * Lists the user's store orders in a paged RecyclerView. Each page is loaded from the network
 * through transformers that drive the pull-to-refresh layout and the status view. initData
 * attaches the adapter and starts the first load, and getListData sends the current page. A
 * successful response feeds the list overload of getMallUserOrder, which replaces or appends rows.
 * Tapping an order opens its detail screen with the order as JSON. The itemOrderConfirmReceipt
 * button asks for call permission and then shows the contact dialog with the order's mobile
 * number.
 */
package com.hd.qiyuanke.mine.order

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.MallStoreOrderBean
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.gartetix.lib_base.utils.permissions.InlineRequestPermissionException
import com.gartetix.lib_base.utils.permissions.requestPermissionsForResult
import com.gartetix.lib_base.view.MultipleStatusView
import com.gartetix.lib_base.view.TitleView
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.R
import com.lxj.xpopup.XPopup
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import io.reactivex.ObservableTransformer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OrderActivity: BaseActivity() {

    /**
     * Starts with an empty list; page 1 replaces its rows and later pages extend them.
     */
    private val orderAdapter = OrderAdapter()

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_store_order
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle("我的订单")
    }

    override fun initData(bundle: Bundle?) {
        findViewById<RecyclerView>(R.id.commonRv).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.commonRv).adapter = orderAdapter
        refreshLoad()
    }

    override fun addListener() {
        // Uses the same refresh layout and status view that the two transformer overrides at the
        // bottom wrap.
        refreshAndStatus(
            findViewById(R.id.commonSmartRefresh),
            findViewById(R.id.commonStatusView)
        )
        // Only itemOrderConfirmReceipt inside a row raises the child-click callback; the handler
        // below shows the store contact dialog.
        orderAdapter.addChildClickViewIds(R.id.itemOrderConfirmReceipt)
        orderAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (CheckDoubleUtils.isFastClick()) {
                val el = orderAdapter.data[position]
                // Orders with a null or empty mobile number do nothing, so the dialog never opens
                // without a number.
                if (el.mobile.isNullOrEmpty()) {
                    return@setOnItemChildClickListener
                }
                CoroutineScope(Dispatchers.Main).launch {
                    // The popup is built only after requestPermissionsForResult returns without
                    // throwing. A refusal arrives as InlineRequestPermissionException, shows a
                    // toast and ends the coroutine.
                    try {
                        requestPermissionsForResult(
                            *Common.permissionsCallPhone
                        )
                    } catch (e: InlineRequestPermissionException) {
                        ToastUtils.showShort("请同意拨打电话权限")
                        return@launch
                    }
                    try {
                        // Dialog width is capped at 80% of the screen, for example 864 px on a
                        // screen 1080 px wide.
                        XPopup.Builder(mContext)
                            .maxWidth((ScreenUtils.getScreenWidth() * 0.8).toInt())
                            .asCustom(ContactStoreDialog(mContext, el.mobile)).show()
                    } catch (e: InlineRequestPermissionException) {
                        ToastUtils.showShort("请同意拨打电话权限")
                    }
                }
            }
        }
        orderAdapter.setOnItemClickListener { adapter, view, position ->
            if (CheckDoubleUtils.isFastClick()) {
                val bundle = Bundle()
                // The whole order is passed as a JSON string under the key data.
                bundle.putString("data", GsonUtils.toJson(orderAdapter.data[position]))
                startActivity(OrderDetailsActivity::class.java, bundle)
            }
        }
    }

    override fun getListData() {
        super.getListData()
        val map = HashMap<String, Any>()
        // page is held by the base class, and its current value is the only request parameter.
        map["page"] = page
        getMallUserOrder(map)
    }

    private fun getMallUserOrder(params: HashMap<String, Any>) {
        // The response is unwrapped by NetTransformer, then passed through the refresh and status
        // view transformers, and the subscription is bound to the destroy event.
        RetrofitManager.service
            .getMallUserOrder(params)
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<MallStoreOrderBean>() {
                override fun onSuccess(result: MallStoreOrderBean) {
                    // Calls the list overload, not this method again; has then turns load-more on
                    // or off for the next page.
                    getMallUserOrder(result.data)
                    findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh).setEnableLoadMore(result.has)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    fun getMallUserOrder(data: List<MallStoreOrderBean.Data>) {
        // On page 1, ten results replace the list; on page 2, ten more are appended to make
        // twenty. An empty page after the first leaves the list unchanged.
        if (data.isNotEmpty()) {
            findViewById<MultipleStatusView>(R.id.commonStatusView).showContent()
            if (page == 1) {
                orderAdapter.setList(data)
            } else {
                orderAdapter.addData(data)
            }
        } else if (page == 1) {
            // 设置空布局
            AppCommon.showEmpty(this, findViewById(R.id.commonStatusView), R.drawable.my_img_11, "暂无订单~")
        }
    }

    override fun <VT: Any> getRefreshTransformer() = SmartRefreshTransformer<VT>(findViewById(R.id.commonSmartRefresh))

    override fun <VT: Any> getStatusViewTransformer() = MultipleStatusViewTransformer<VT>(findViewById(R.id.commonStatusView))
}
