/*
 * Shows one store's header and a two-column grid of its goods, which can be sorted and which
 * offers edit and delete actions on each item. initData reads storeId from the bundle, requests
 * the store info for the header, and calls refreshLoad. getListData builds each page request from
 * page, storeId and the optional sort, and the response goes to getMyGoodsList(result), which
 * replaces or appends adapter items. The sort field is shared state: the three header clicks in
 * sort() rewrite it and call refreshLoad, and getListData reads it on every request. Item actions
 * open a popup whose callback either opens the add-goods screen with the item as JSON or deletes
 * the item on the server and then removes its row.
 */
package com.hd.qiyuanke.store

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.MineStoreGoodsListBean
import com.gartetix.lib_base.bean.StoreInfoBean
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.GlideUtil
import com.gartetix.lib_base.utils.singleClick
import com.gartetix.lib_base.view.MultipleStatusView
import com.hd.qiyuanke.R
import com.hd.qiyuanke.mine.openStore.MineStoreAdapter
import com.hd.qiyuanke.mine.openStore.MineStoreAddGoodActivity
import com.hd.qiyuanke.mine.openStore.MineStoreOperationAttachPopup
import com.lihang.ShadowLayout
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupPosition
import com.makeramen.roundedimageview.RoundedImageView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import io.reactivex.ObservableTransformer

import java.util.HashMap

class ProductStoreActivity : BaseActivity() {
    /**
     * 店铺id
     */
    private var storeId: Int = 0

    /**
     * 商品排序
     */
    var sort: String = ""
    /**
     * The grid, the paging results and the popup actions all share this one adapter, and the popup
     * actions index into its data by position.
     */
    private val storeAdapter = MineStoreAdapter()

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.mineStoreFinish).singleClick {
            finish()
        }
        // Two spans give the two-column grid.
        findViewById<RecyclerView>(R.id.commonRv).layoutManager =
            GridLayoutManager(mContext, 2)
        findViewById<RecyclerView>(R.id.commonRv).adapter = storeAdapter
        findViewById<ShadowLayout>(R.id.mineStoreOrder).visibility = View.GONE
        storeAdapter.setIsShow(false)
    }

    override fun initData(bundle: Bundle?) {
        bundle?.let {
            storeId = it.getInt("storeId")
        }
        // The header info is requested once here, apart from the paged list, so reloading the list
        // for a new sort does not reload the header.
        getMyStoreInfo(hashMapOf("store_id" to storeId))
        // The list itself is loaded through the base class's refreshLoad, the same call each sort
        // click makes.
        refreshLoad()
    }

    override fun addListener() {
        // sort() only attaches click listeners; no request is made until a header is tapped.
        sort()
        refreshAndStatus(
            findViewById(R.id.commonSmartRefresh),
            findViewById(R.id.commonStatusView)
        )
        findViewById<ShadowLayout>(R.id.addAddressLayout).singleClick {
            startActivity(MineStoreAddGoodActivity::class.java)
        }
        // Child clicks are delivered only for view ids registered here, so the operation button
        // has to be added for the popup listener below to fire.
        storeAdapter.addChildClickViewIds(R.id.operation)
        storeAdapter.setOnItemChildClickListener { _, view, position ->
            showStoreOperation(position, view)
        }
    }

    override fun getListData() {
        super.getListData()
        // For example, page 2 with sort "sale,desc" sends {page=2, store_id=storeId,
        // sort=sale,desc}; with an empty sort the key is left out.
        val map = HashMap<String, Any>()
        map["page"] = page
        map["store_id"] = storeId
        if (ObjectUtils.isNotEmpty(sort)) {
            map["sort"] = sort
        }
        getMyGoodsList(map)
    }

    /**
     * 获取我的商品列表
     */
    fun getMyGoodsList(params: Map<String, Any>) {
        // The refresh and status transformers come from the overrides below, so this request
        // drives this screen's refresh layout and status view, and the lifecycle binding stops
        // delivery after onDestroy.
        RetrofitManager.getService()
            .getStoreGoodsList(params)
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<MineStoreGoodsListBean>() {
                override fun onSuccess(result: MineStoreGoodsListBean) {
                    getMyGoodsList(result)
                    // Load more stays enabled only while result.has is true, so the page that
                    // reports false ends paging.
                    findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh).setEnableLoadMore(
                        result.has
                    )
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * Page 1 replaces the adapter's items and later pages append. An empty first page shows
     * the empty state, and any empty page leaves the adapter's items unchanged.
     */
    fun getMyGoodsList(result: MineStoreGoodsListBean) {
        if (result.data.isNotEmpty()) {
            findViewById<MultipleStatusView>(R.id.commonStatusView).showContent()
            if (page == 1) {
                storeAdapter.setList(result.data)
            } else {
                storeAdapter.addData(result.data)
            }
        } else if (page == 1) {
            findViewById<MultipleStatusView>(R.id.commonStatusView).showEmpty()
        }
    }

    /**
     * This request uses the progress transformer rather than the refresh and status transformers,
     * so it does not change the list's refresh or empty state.
     */
    fun getMyStoreInfo(params: Map<String, Any>) {
        RetrofitManager.getService().getStoreInfo(params)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<StoreInfoBean>() {
                override fun onSuccess(result: StoreInfoBean) {
                    getMyStoreInfo(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    fun getMyStoreInfo(result: StoreInfoBean) {
        GlideUtil.load(
            mContext,
            result.logo,
            findViewById<RoundedImageView>(R.id.mineStoreLogo)
        )
        // For example, a count of 12 reads 店铺共12款商品.
        findViewById<TextView>(R.id.mineStoreQuantity).text = "店铺共" + result.count + "款商品"
        findViewById<TextView>(R.id.mineStoreName).text = result.store_name.toString()
    }

    /**
     * 展示商品操作
     */
    private fun showStoreOperation(position: Int, view: View) {
        // The popup is anchored to the tapped operation view, placed to its left and shifted up by
        // 35. It is destroyed on dismiss, so each tap builds a new one holding that tap's
        // position.
        XPopup.Builder(mContext)
            .isDestroyOnDismiss(true)
            .offsetY(-35)
            .popupPosition(PopupPosition.Left)
            .hasShadowBg(false)
            .atView(view)
            .asCustom(MineStoreOperationAttachPopup(mContext,
                object : CallBackListener {
                    override fun onListener(result: Any) {
                        //为1表示编辑商品
                        if (result == 1) {
                            val bundle = Bundle()
                            // The whole item is serialized with Gson under "data" and passed with
                            // a title string to the add-goods screen.
                            bundle.putString("data",
                                GsonUtils.toJson(storeAdapter.data[position]))
                            bundle.putString("title", "编辑商品")
                            startActivity(
                                MineStoreAddGoodActivity::class.java,
                                bundle
                            )
                            //为2表示删除商品
                        } else if (result == 2) {
                            val map = HashMap<String, Any>()
                            map["goods_id"] =
                                storeAdapter.data[position].goods_id
                            // The position is passed along so that the same row is removed once
                            // the server confirms.
                            deleteMyGoods(map, position)
                        }
                    }
                })).show()
    }

    /**
     * 删除我的商品
     */
    fun deleteMyGoods(params: Map<String, Any>, position: Int) {
        RetrofitManager.getService().deleteMyGoods(params)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>() {
                override fun onSuccess(result: Boolean) {
                    ToastUtils.showShort("删除成功")
                    // Only the local row is removed; the list is not reloaded from the server.
                    storeAdapter.removeAt(position)
                    val data = storeAdapter.data
                    //列表的数据为空时，刷新数据的状态
                    if (data.isNullOrEmpty()) {
                        findViewById<MultipleStatusView>(R.id.commonStatusView).showEmpty()
                    }
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * 排序的点击
     */
    private fun sort() {
        // Each header cycles only its own key. From any other sort it starts at asc, then
        // alternates: empty gives sale,asc with mall_icon_33, then sale,desc with mall_icon_32,
        // then sale,asc again. The other two header icons are reset to mall_icon_34, and
        // refreshLoad reloads the list with the new sort.
        findViewById<LinearLayout>(R.id.salesVolume).singleClick {
            when (sort) {
                "sale,asc" -> {
                    sort = "sale,desc"
                    GlideUtil.load(mContext, R.drawable.mall_icon_32, findViewById(R.id.mineStoreSortSalesIv))
                }
                "sale,desc" -> {
                    sort = "sale,asc"
                    GlideUtil.load(mContext, R.drawable.mall_icon_33, findViewById(R.id.mineStoreSortSalesIv))
                }
                else -> {
                    sort = "sale,asc"
                    GlideUtil.load(mContext, R.drawable.mall_icon_33, findViewById(R.id.mineStoreSortSalesIv))
                }
            }
            GlideUtil.load(mContext, R.drawable.mall_icon_34, findViewById(R.id.mineStorePutAwayIv))
            GlideUtil.load(mContext, R.drawable.mall_icon_34, findViewById(R.id.mineStoreSortPriceIv))
            refreshLoad()
        }
        // Same cycle with the time key; for example, tapping here while sort is "sale,desc" starts
        // at time,asc.
        findViewById<LinearLayout>(R.id.dateIssued).singleClick {
            when (sort) {
                "time,asc" -> {
                    sort = "time,desc"
                    GlideUtil.load(
                        mContext,
                        R.drawable.mall_icon_32,
                        findViewById(R.id.mineStorePutAwayIv)
                    )
                }
                "time,desc" -> {
                    sort = "time,asc"
                    GlideUtil.load(
                        mContext,
                        R.drawable.mall_icon_33,
                        findViewById(R.id.mineStorePutAwayIv)
                    )
                }
                else -> {
                    sort = "time,asc"
                    GlideUtil.load(
                        mContext,
                        R.drawable.mall_icon_33,
                        findViewById(R.id.mineStorePutAwayIv)
                    )
                }
            }
            GlideUtil.load(mContext, R.drawable.mall_icon_34, findViewById(R.id.mineStoreSortPriceIv))
            GlideUtil.load(
                mContext,
                R.drawable.mall_icon_34,
                findViewById(R.id.mineStoreSortSalesIv)
            )
            refreshLoad()
        }
        // Same cycle with the price key, resetting the time and sales icons.
        findViewById<LinearLayout>(R.id.priceLine).singleClick {
            when (sort) {
                "price,asc" -> {
                    sort = "price,desc"
                    GlideUtil.load(
                        mContext,
                        R.drawable.mall_icon_32,
                        findViewById(R.id.mineStoreSortPriceIv)
                    )
                }
                "price,desc" -> {
                    sort = "price,asc"
                    GlideUtil.load(
                        mContext,
                        R.drawable.mall_icon_33,
                        findViewById(R.id.mineStoreSortPriceIv)
                    )
                }
                else -> {
                    sort = "price,asc"
                    GlideUtil.load(
                        mContext,
                        R.drawable.mall_icon_33,
                        findViewById(R.id.mineStoreSortPriceIv)
                    )
                }
            }
            GlideUtil.load(
                mContext,
                R.drawable.mall_icon_34,
                findViewById(R.id.mineStorePutAwayIv)
            )
            GlideUtil.load(
                mContext,
                R.drawable.mall_icon_34,
                findViewById(R.id.mineStoreSortSalesIv)
            )
            refreshLoad()
        }
    }

    /**
     * getMyGoodsList composes this, so the list request drives commonSmartRefresh.
     */
    override fun <VT : Any?> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(findViewById(R.id.commonSmartRefresh))
    }

    /**
     * Binds the list request's status handling to commonStatusView, the same view getMyGoodsList
     * and deleteMyGoods switch between content and empty.
     */
    override fun <VT : Any?> getStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(findViewById(R.id.commonStatusView))
    }

    override fun fitsSystemWindows(): Boolean =false
    override fun getColorTheme(): Int =R.color.tou_ming
    override fun keyboardEnable(): Boolean  = false
    override fun getLayoutId(): Int =R.layout.activity_mine_store
}
