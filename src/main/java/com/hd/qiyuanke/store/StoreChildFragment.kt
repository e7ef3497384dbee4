/*
 * Shows one goods category as a two-column grid and loads it a page at a time. The factory stores
 * the category id, which getListData sends with the inherited page number. mall_getGoods runs the
 * request through the refresh and status-view transformers, then hands the goods to getMallGoods,
 * which replaces or extends the adapter's list. Tapping an item opens ProductDetailsActivity with
 * that item's store and goods ids.
 */
package com.hd.qiyuanke.store

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseFragment
import com.gartetix.lib_base.bean.StoreGoodsListBean
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.gartetix.lib_base.view.CustomHeightViewPager
import com.hd.qiyuanke.R
import io.reactivex.ObservableTransformer
import kotlinx.android.synthetic.main.layout_common_list_rv.*

class StoreChildFragment : BaseFragment() {

    companion object {
        /**
         * Only type is also written into arguments, which the framework restores if the fragment
         * is recreated; vp and position are held in fields alone.
         */
        fun getInstance(type: String, viewPager: CustomHeightViewPager?, position: Int): StoreChildFragment {
            val fragment = StoreChildFragment()
            fragment.type = type
            fragment.arguments = Bundle().apply { putString("type", type) }
            fragment.vp = viewPager
            fragment.position = position
            return fragment
        }
    }

    private var position: Int = 0
    private var vp: CustomHeightViewPager? = null
    private var type: String = ""

    private val storeAdapter = StoreAdapter()

    override fun getLayoutId(): Int {
        return R.layout.layout_common_list_rv
    }

    override fun initView(savedInstanceState: Bundle?, rootView: View) {
        // Two equal columns per row, so goods appear in pairs.
        commonRv.layoutManager = GridLayoutManager(activity, 2)
        commonRv.adapter = storeAdapter
    }

    // Loading starts on the first lazy-load callback, not in initData, which is empty.
    override fun onLazyLoadOnce() {
        refreshLoad()
    }

    override fun initData() {

    }

    override fun addListener() {
        // A drag rate of 1 moves the header with the finger; a trigger rate of 0.2 starts a
        // refresh once a fifth of the header height is pulled.
        commonSmartRefresh.setDragRate(1f)
        commonSmartRefresh.setHeaderTriggerRate(0.2f)
        refreshAndStatus(commonSmartRefresh, commonStatusView)
        storeAdapter.setOnItemClickListener { adapter, view, position ->
            if (CheckDoubleUtils.isFastClick()) {
                val bundle = Bundle()
                bundle.putString("type", "1")
                // Both ids are read from the adapter's current data at the tapped position, so the
                // list must not change between binding and click.
                bundle.putInt("storeId", storeAdapter.data[position].store_id)
                bundle.putInt("goodsId", storeAdapter.data[position].goods_id)
                startActivity(ProductDetailsActivity::class.java, bundle)
            }
        }
    }


    override fun getListData() {
        super.getListData()
        val map = hashMapOf<String, Any>()
        // Reads the id from arguments first and falls back to the field when arguments or the key
        // are missing.
        map["cate_id"] = arguments?.getString("type") ?: type
        map["page"] = page
        mall_getGoods(map)
    }

    private fun mall_getGoods(map: Map<String, Any>) {
        // The server response is unwrapped by NetTransformer first; the next transformers drive
        // the refresh header and status view, and the subscription ends when the fragment is
        // destroyed.
        RetrofitManager.service.getMallGoods(map)
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<StoreGoodsListBean>() {
                override fun onSuccess(result: StoreGoodsListBean) {
                    getMallGoods(result.data)
                    // Load-more stays enabled only while the response's has flag is true.
                    commonSmartRefresh.setEnableLoadMore(result.has)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

            })
    }

    fun getMallGoods(data: List<StoreGoodsListBean.Data>) {
        // An empty result shows the empty view only on page 1.
        if (data.isNotEmpty()) {
            commonStatusView.showContent()
            if (page == 1) {
                storeAdapter.setList(data)
            } else {
                // For example, page 1 with 10 items replaces the list, page 2 with 10 appends to
                // make 20, and an empty page 3 changes neither the list nor the status view.
                storeAdapter.addData(data)
            }
        } else if (page == 1) {
            commonStatusView.showEmpty()
        }
    }

    // Ties the refresh or load-more animation of this layout's SmartRefresh view to the request in
    // mall_getGoods.
    override fun <VT : Any?> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer<VT>(commonSmartRefresh)
    }

    // Lets the request in mall_getGoods switch this layout's status view between its states.
    override fun <VT : Any?> getStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer<VT>(commonStatusView)
    }


}
