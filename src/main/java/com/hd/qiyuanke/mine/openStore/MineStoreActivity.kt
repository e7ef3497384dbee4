/*
 * Shows the user's own store: a header with logo, name and goods count, and a two-column grid of
 * its goods that can be sorted, edited, deleted and paged. initData first loads the store header,
 * then calls refreshLoad for the list. getListData, overridden from the base class, builds the
 * request from the base class's page and this screen's sort field. The goods response fills the
 * adapter: it replaces the rows on page 1 and appends them on later pages. The sort header clicks,
 * the refresh event and deletions all work on the same sort string and adapter data.
 */
package com.hd.qiyuanke.mine.openStore

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.MineStoreGoodsListBean
import com.gartetix.lib_base.bean.StoreInfoBean
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.event.RefreshInfoEvent
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.GlideUtil
import com.gartetix.lib_base.utils.singleClick
import com.hd.qiyuanke.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupPosition

import io.reactivex.ObservableTransformer

import kotlinx.android.synthetic.main.activity_mine_store.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineStoreActivity: BaseActivity() {
    //适配器
    private val storeAdapter = MineStoreAdapter()

    /**
     * Holds "<field>,<direction>" such as "price,asc"; while empty, getListData sends no sort key,
     * so the server's default order applies.
     */
    var sort:String = ""
    override fun useEventBus(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_store
    }

    override fun getColorTheme(): Int {
        return R.color.tou_ming
    }

    override fun keyboardEnable(): Boolean {
        return false
    }

    override fun fitsSystemWindows(): Boolean {
        return false
    }

    override fun initView(savedInstanceState: Bundle?) {
        mineStoreFinish.singleClick {
            finish()
        }
        //布局管理
        commonRv.layoutManager = GridLayoutManager(mContext, 2)
        //设置适配器
        commonRv.adapter = storeAdapter
    }

    override fun initData(bundle: Bundle?) {
        getMyStoreInfo()
        refreshLoad()
    }

    override fun addListener() {
        //按钮点击
        sort()

        refreshAndStatus(commonSmartRefresh, commonStatusView)

        //新增
        addAddressLayout.singleClick {
            startActivity(MineStoreAddGoodActivity::class.java)
        }

        // The operation view must be registered as a child click view for
        // setOnItemChildClickListener to fire on it; the tapped view anchors the popup and
        // position selects the item.
        storeAdapter.addChildClickViewIds(R.id.operation)
        storeAdapter.setOnItemChildClickListener { adapter, view, position ->
            showStoreOperation(position, view)
        }

        //订单
        mineStoreOrder.singleClick {
            startActivity(StoreOrderActivity::class.java)
        }
    }

    override fun getListData() {
        super.getListData()
        val map = mutableMapOf<String,Any>()
        map["page"] = page
        // For example, page 2 after sorting by newest sends {page=2, sort=time,desc}, while before
        // any header tap only {page=...} is sent.
        if(sort.isNotEmpty()){
            map["sort"] = sort
        }

        getMyGoodsList(map)
    }

    fun getMyGoodsList(params:MutableMap<String,Any>){
        // NetTransformer comes first, then the refresh and status-view transformers from the
        // overrides at the bottom of the class, which drive commonSmartRefresh and
        // commonStatusView; the lifecycle binding comes last, so the subscription ends when the
        // activity is destroyed.
        RetrofitManager.service.getMyGoodsList(params)
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<MineStoreGoodsListBean>() {
                override fun onSuccess(result: MineStoreGoodsListBean) {
                    getMyGoodsList(result)
                    // The response's has flag alone decides whether pull-up load-more stays
                    // enabled for the next page.
                    commonSmartRefresh.setEnableLoadMore(result.has)
                }
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * An overload of the request method, told apart by its parameter type. An empty result on page
     * 1 shows the empty view, while an empty later page leaves the existing rows and status
     * untouched.
     */
    fun getMyGoodsList(result: MineStoreGoodsListBean) {
        if(result.data.isNotEmpty()){
            commonStatusView.showContent()
            if(page == 1){
                storeAdapter.setList(result.data)
            }else{
                storeAdapter.addData(result.data)
            }
        }else if(page == 1){
            commonStatusView.showEmpty()
        }
    }

    fun getMyStoreInfo(){
        RetrofitManager.service.getMyStoreInfo()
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

    /**
     * 店铺信息
     */
    fun getMyStoreInfo(result: StoreInfoBean) {
        GlideUtil.load(mContext, result.logo, mineStoreLogo)
        mineStoreQuantity.text = "店铺共"+ result.count +"款商品"
        mineStoreName.text = result.store_name.toString()
    }

    //编辑，删除
    private fun showStoreOperation(position: Int, view: View) {
        // Anchored to the tapped operation view, opened to its left and shifted up by 35 without a
        // shadow. It is destroyed on dismiss, so each tap builds a fresh popup.
        XPopup.Builder(mContext)
            .isDestroyOnDismiss(true)
            .offsetY(-35)
            .popupPosition(PopupPosition.Left)
            .hasShadowBg(false)
            .atView(view)
            .asCustom(MineStoreOperationAttachPopup(mContext, object : CallBackListener {
                override fun onListener(result: Any) {
                    // The cast requires the popup to report an Int. Code 1 means edit and 2 means
                    // delete; any other value does nothing.
                    val integer = result as Int
                    if(result==1){
                        //编辑
                        val bundle = Bundle()
                        // Editing reuses the add-goods screen: the item at position is serialized
                        // to JSON under "data", with a different title.
                        bundle.putString("data", GsonUtils.toJson(storeAdapter.data[position]))
                        bundle.putString("title", "编辑商品")
                        startActivity(MineStoreAddGoodActivity::class.java,bundle)
                    }else if(result ==2){
                        //删除
                        val map = mutableMapOf<String, Any>()
                        // Only goods_id is sent, and position is captured so the same row can be
                        // removed locally once the server confirms.
                        map["goods_id"] = storeAdapter.data[position].goods_id
                        deleteMyGoods(map,position)
                    }
                }
            })).show()
    }

    fun deleteMyGoods(params:MutableMap<String,Any>,position: Int){
        RetrofitManager.service.deleteMyGoods(params)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<Boolean>() {
                override fun onSuccess(result: Boolean) {
                    ToastUtils.showShort("删除成功")
                    // The row is removed locally instead of reloading the list. When the last row
                    // goes, the empty view is shown.
                    storeAdapter.removeAt(position)
                    if(storeAdapter.data.isNullOrEmpty()){
                        commonStatusView.showEmpty()
                    }
                }
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    //点击
    private fun sort(){
        // Each of the three headers cycles only its own key. The first tap, or a tap after another
        // header was active, sets asc; later taps toggle between asc and desc. For example, with
        // sort "price,desc", tapping sales gives "sale,asc": the sales icon becomes mall_icon_33
        // and the other two reset to mall_icon_34.
        salesVolume.singleClick {
            //销量
            when(sort){
                "sale,asc"->{
                    sort = "sale,desc"
                    GlideUtil.loadNoPlaceholder(mContext, R.drawable.mall_icon_32, mineStoreSortSalesIv)
                }
                "sale,desc"->{
                    sort = "sale,asc"
                    GlideUtil.loadNoPlaceholder(mContext, R.drawable.mall_icon_33, mineStoreSortSalesIv)
                }else->{
                    sort = "sale,asc"
                    GlideUtil.loadNoPlaceholder(mContext, R.drawable.mall_icon_33, mineStoreSortSalesIv)
                }
            }
            GlideUtil.loadNoPlaceholder(mContext, R.drawable.mall_icon_34, mineStoreSortPriceIv)
            GlideUtil.loadNoPlaceholder(mContext, R.drawable.mall_icon_34, mineStorePutAwayIv)
            refreshLoad()
        }

        // Same cycle for the time key, using the put-away icon; the price and sales icons reset.
        dateIssued.singleClick {
            //上架时间
            when(sort){
                "time,asc"->{
                    sort = "time,desc"
                    GlideUtil.loadNoPlaceholder(mContext, R.drawable.mall_icon_32, mineStorePutAwayIv)
                }
                "time,desc"->{
                    sort = "time,asc"
                    GlideUtil.loadNoPlaceholder(mContext, R.drawable.mall_icon_33, mineStorePutAwayIv)
                }else->{
                    sort = "time,asc"
                    GlideUtil.loadNoPlaceholder(mContext, R.drawable.mall_icon_33, mineStorePutAwayIv)
                }
            }
            GlideUtil.loadNoPlaceholder(mContext, R.drawable.mall_icon_34, mineStoreSortPriceIv)
            GlideUtil.loadNoPlaceholder(mContext, R.drawable.mall_icon_34, mineStoreSortSalesIv)
            refreshLoad()
        }

        // Same cycle for the price key, using the price icon; the put-away and sales icons reset.
        priceLine.singleClick {
            //价格
            when(sort){
                "price,asc"->{
                    sort = "price,desc"
                    GlideUtil.loadNoPlaceholder(mContext, R.drawable.mall_icon_32, mineStoreSortPriceIv)
                }
                "price,desc"->{
                    sort = "price,asc"
                    GlideUtil.loadNoPlaceholder(mContext, R.drawable.mall_icon_33, mineStoreSortPriceIv)
                }else->{
                    sort = "price,asc"
                    GlideUtil.loadNoPlaceholder(mContext, R.drawable.mall_icon_33, mineStoreSortPriceIv)
                }
            }
            GlideUtil.loadNoPlaceholder(mContext, R.drawable.mall_icon_34, mineStorePutAwayIv)
            GlideUtil.loadNoPlaceholder(mContext, R.drawable.mall_icon_34, mineStoreSortSalesIv)
            refreshLoad()
        }
    }

    /**
     * 收到刷新事件时刷新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(event: RefreshInfoEvent) {
        // The list reloads only for events whose type is "MineStoreActivity", for example after
        // goods are added or edited elsewhere; the store header is not refetched.
        if(event.type == "MineStoreActivity"){
            refreshLoad()
        }
    }

    /**
     * Binds the refresh transformer to this screen's SmartRefresh layout, so getMyGoodsList's
     * chain works on its own view.
     */
    override fun <VT : Any> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(commonSmartRefresh)
    }

    /**
     * Binds the status transformer to this screen's status view, which getMyGoodsList's chain
     * uses.
     */
    override fun <VT : Any> getStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(commonStatusView)
    }
}
