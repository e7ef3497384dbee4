/*
 * Shows pages of the user's own supply or demand listings, chosen by a type code of "1" or "2".
 * getInstance stores the code, initView reads it back and labels the adapter, and getListData
 * calls the matching service for the current page. Each response passes through network, refresh,
 * status-view and lifecycle transformers. loadList then replaces or appends rows, and the
 * response's has flag turns load-more on or off. EventBus events remove or pin a listing by id,
 * and taps open MineSpreadDetailsActivity with the row serialized as JSON.
 */
package com.hd.qiyuanke.mine.mineSpread

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseFragment
import com.gartetix.lib_base.bean.DemandSupplyMyList
import com.gartetix.lib_base.bean.Hot
import com.gartetix.lib_base.event.SpreadDeleteEvent
import com.gartetix.lib_base.event.SpreadTopEvent
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.gartetix.lib_base.view.ExpandTextView
import com.hd.qiyuanke.R
import com.hd.qiyuanke.home.adapter.HomeBottomAdapter

import io.reactivex.ObservableTransformer

import kotlinx.android.synthetic.main.layout_common_list_rv.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineSpreadChildFragment: BaseFragment() {

    companion object{
        /**
         * The code also goes into the arguments because a fragment recreated by the system gets
         * its arguments back while its fields reset to defaults, here "0".
         */
        fun getInstance(type: String): MineSpreadChildFragment {
            val fragment = MineSpreadChildFragment()
            fragment.type = type
            fragment.arguments = Bundle().apply { putString("type", type) }
            return fragment
        }
    }

    private val homeBottomAdapter = HomeBottomAdapter()
    /**
     * Any value other than "1" or "2" leaves the adapter label unset and makes getListData send no
     * request.
     */
    private var type = "0"

    override fun useEventBus(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_common_list_rv
    }

    override fun initView(savedInstanceState: Bundle?, rootView: View) {
        // Restores the type from the arguments before anything below uses it.
        arguments?.getString("type")?.let { type = it }
        commonRv.layoutManager = LinearLayoutManager(activity)
        commonRv.adapter = homeBottomAdapter
        commonRv.isNestedScrollingEnabled = false
        if (type == "1"){
            homeBottomAdapter.setSupplyAndDemand("供应")
        }else if (type == "2"){
            homeBottomAdapter.setSupplyAndDemand("需求")
        }
    }

    override fun initData() {
        refreshAndStatus(commonSmartRefresh, commonStatusView)
        refreshLoad()
        homeBottomAdapter.addChildClickViewIds(R.id.itemSpreadListContent)
        // A tap on the content text either clears the ExpandTextView's initCloseEnd flag or, when
        // it is already false, opens details. The cast assumes that view is an ExpandTextView, and
        // the handler runs only while CheckDoubleUtils.isFastClick returns true.
        homeBottomAdapter.setOnItemChildClickListener { _, view, i ->
            if (CheckDoubleUtils.isFastClick()){
                val expandTextView = view as ExpandTextView
                if (expandTextView.initCloseEnd) {
                    expandTextView.initCloseEnd = false
                }else{
                    val bundle = Bundle()
                    bundle.putString("requestType",type)
                    bundle.putString("id",homeBottomAdapter.data[i].id)
                    bundle.putString("content",GsonUtils.toJson(homeBottomAdapter.data[i]))
                    startActivity(MineSpreadDetailsActivity::class.java,bundle)
                }
            }
        }
        // A tap elsewhere on the row opens details directly, passing the type, the row id and the
        // whole row as JSON.
        homeBottomAdapter.setOnItemClickListener { _, _, i ->
            if (CheckDoubleUtils.isFastClick()){
                val bundle = Bundle()
                bundle.putString("requestType",type)
                bundle.putString("id",homeBottomAdapter.data[i].id)
                bundle.putString("content",GsonUtils.toJson(homeBottomAdapter.data[i]))
                startActivity(MineSpreadDetailsActivity::class.java,bundle)
            }
        }
    }

    override fun getListData() {
        super.getListData()
        // Only the page number is sent; loadList treats page 1 as a fresh load and any later page
        // as an append.
        val map = hashMapOf<String,Any>()
        map["page"] = page
        if (type == "1"){
            loadListSupply(map)
        }else if (type == "2"){
            loadListDemand(map)
        }
    }

    private fun loadListDemand(params:HashMap<String,Any>){
        // Transformers apply in order: network handling, then refresh-state and status-view
        // control, then binding to the destroy event. The demand and supply loaders differ only in
        // endpoint.
        RetrofitManager.service.demandMyLists(params)
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object:RxSubscribe<DemandSupplyMyList>(){
                override fun onSuccess(t: DemandSupplyMyList) {
                    loadList(t.data)
                    // Load more stays enabled only while the response's has flag is true.
                    commonSmartRefresh.setEnableLoadMore(t.has)
                }
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    private fun loadListSupply(params:HashMap<String,Any>){
        RetrofitManager.service.supplyMyLists(params)
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object:RxSubscribe<DemandSupplyMyList>(){
                override fun onSuccess(t: DemandSupplyMyList) {
                    loadList(t.data)
                    commonSmartRefresh.setEnableLoadMore(t.has)
                }
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * With rows, page 1 replaces the list and later pages append to it. An empty later page
     * changes nothing, so earlier rows stay visible.
     */
    fun loadList(hot: List<Hot>){
        // An empty first page shows the empty state.
        if (hot.isNotEmpty()){
            commonStatusView.showContent()
            if(page == 1){
                homeBottomAdapter.setList(hot)
            }else{
                homeBottomAdapter.addData(hot)
            }
        }else if (page == 1){
            commonStatusView.showEmpty()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(event: SpreadDeleteEvent) {
        // Listings are matched by id; an id that is not in the list is ignored.
        val position = homeBottomAdapter.data.indexOfFirst { it.id == event.value }
        if (position!=-1){
            homeBottomAdapter.removeAt(position)
        }
        // Once the last row is gone, the whole list is redrawn and the empty view replaces it.
        if (homeBottomAdapter.data.isNullOrEmpty()){
            homeBottomAdapter.notifyDataSetChanged()
            commonStatusView.showEmpty()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(event: SpreadTopEvent) {
        val position = homeBottomAdapter.data.indexOfFirst { it.id == event.value }
        if (position!=-1){
            // Only this row is marked as pinned and redrawn; its position in the list does not
            // change.
            homeBottomAdapter.data[position].is_top = 1
            homeBottomAdapter.notifyItemChanged(position)
        }
    }

    /**
     * Both overrides point the base transformers at this layout's refresh and status views, which
     * the loaders compose into every request.
     */
    override fun <VT : Any?> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(commonSmartRefresh)
    }

    override fun <VT : Any?> getStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(commonStatusView)
    }
}
