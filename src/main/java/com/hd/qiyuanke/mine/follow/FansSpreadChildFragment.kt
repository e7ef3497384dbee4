/*
 * Shows one page of a user's promotion list, either supply (type "1") or demand (type "2"), loaded
 * page by page into a refreshable list. getInstance stores the type and user id, initView reads
 * them back from the arguments and sets the adapter's label, and initData hands the refresh and
 * status views to the base class and wires up the clicks. getListData, an override of the base
 * class, builds the request and picks the endpoint for the type, and loadList puts the result into
 * the adapter. Bus events remove an item, or mark it as pinned, by id. A tap opens the detail
 * screen with the item serialized as JSON.
 */
package com.hd.qiyuanke.mine.follow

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
import com.hd.qiyuanke.spread.SpreadDetailsActivity

import io.reactivex.ObservableTransformer

import kotlinx.android.synthetic.main.layout_common_list_rv.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FansSpreadChildFragment : BaseFragment() {

    private val homeBottomAdapter = HomeBottomAdapter()

    /**
     * Any value other than "1" or "2" leaves the adapter label unset and makes getListData send no
     * request.
     */
    private var type = "0"//1-供应 2-求购

    /**
     * Sent as push_user_id in every list request.
     */
    private var push_user_id = ""

    companion object {
        /**
         * The values go into fields and arguments, so a fragment the system recreates reads
         * them back from its arguments.
         */
        fun getInstance(type:String,userId:String): FansSpreadChildFragment {
            val fragment = FansSpreadChildFragment()
            fragment.type = type
            fragment.push_user_id = userId
            val args = Bundle()
            args.putString("type", type)
            args.putString("push_user_id", userId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId() = R.layout.layout_common_list_rv

    override fun initView(savedInstanceState: Bundle?, rootView: View) {
        arguments?.let {
            // Argument values win over the fields; the current field values serve only as defaults
            // when a key is missing.
            type = it.getString("type", type)
            push_user_id = it.getString("push_user_id", push_user_id)
        }
        commonRv.layoutManager = LinearLayoutManager(activity)
        commonRv.adapter = homeBottomAdapter
        commonRv.isNestedScrollingEnabled = false

        // The adapter label follows the type; the second label is "需求", not the tab's "求购".
        when(type){
            "1"-> homeBottomAdapter.setSupplyAndDemand("供应")
            "2"-> homeBottomAdapter.setSupplyAndDemand("需求")
        }
    }

    override fun initData() {
        // Passes the refresh layout and status view to the base class, which the transformers
        // below also drive.
        refreshAndStatus(commonSmartRefresh, commonStatusView)
        refreshLoad()

        // Registering the content view sends taps on it to the child-click listener instead of the
        // item listener.
        homeBottomAdapter.addChildClickViewIds(R.id.itemSpreadListContent)

        homeBottomAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (CheckDoubleUtils.isFastClick()) {
                // The cast assumes the only registered child view, itemSpreadListContent, is an
                // ExpandTextView; any other type would throw a ClassCastException.
                view as ExpandTextView
                //ExpandTextView 内容点击
                if (view.initCloseEnd) {
                    view.initCloseEnd = false
                    return@setOnItemChildClickListener
                }
                val bundle = Bundle()
                bundle.putString("requestType", type)
                bundle.putString("id", homeBottomAdapter.data[position].id)
                // The whole item goes to the detail screen as JSON, and its id is also sent on its
                // own.
                bundle.putString("content", GsonUtils.toJson(homeBottomAdapter.data[position]))
                startActivity(SpreadDetailsActivity::class.java, bundle)
            }
        }

        homeBottomAdapter.setOnItemClickListener { adapter, view, position ->
            if (CheckDoubleUtils.isFastClick()) {
                val bundle = Bundle()
                bundle.putString("requestType", type)
                bundle.putString("id", homeBottomAdapter.data[position].id)
                bundle.putString("content", GsonUtils.toJson(homeBottomAdapter.data[position]))
                startActivity(SpreadDetailsActivity::class.java, bundle)
            }
        }

    }

    override fun getListData() {
        super.getListData()
        val map = hashMapOf<String, Any>()
        // The page number comes from the base class; page 1 means a fresh load, as loadList shows.
        map["page"] = getPage()
        map["push_user_id"] = push_user_id

        when(type){
            "1"->loadListSupply(map)
            "2"->loadListDemand(map)
        }
    }

    /**
     * Page 1 replaces the list and later pages append to it. An empty result on page 1 shows the
     * empty view, and an empty later page leaves the list as it is.
     */
    fun loadList(hot: List<Hot>) {
        if (hot.isNotEmpty()) {
            commonStatusView.showContent()
            if (getPage() == 1) {
                homeBottomAdapter.setList(hot)
            } else {
                homeBottomAdapter.addData(hot)
            }
        } else if (getPage() == 1) {
            //暂无数据
            commonStatusView.showEmpty()
        }
    }

    override fun useEventBus() = true

    /**
     * For example, deleting the only item removes position 0, leaves the data empty, and shows the
     * empty view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(event: SpreadDeleteEvent) {
        val position =
            homeBottomAdapter.data.indexOfFirst { mine -> mine.id == event.value }
        if (position != -1) {
            homeBottomAdapter.removeAt(position)
        }
        // This check also runs when no id matched, so a list that was already empty shows the
        // empty view again.
        if (homeBottomAdapter.data.isNullOrEmpty()) {
            homeBottomAdapter.notifyDataSetChanged()
            commonStatusView.showEmpty()
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(event: SpreadTopEvent) {
        val position =
            homeBottomAdapter.data.indexOfFirst { mine -> mine.id == event.value }
        if (position != -1) {
            // The pinned flag changes only in the local item; the list is not reordered.
            homeBottomAdapter.data[position].is_top = 1
            homeBottomAdapter.notifyItemChanged(position)
        }
    }

    /**求购列表**/
    private fun loadListDemand(map: HashMap<String, Any>) {
        // The response first goes through NetTransformer, then the refresh and status transformers
        // update the views. The lifecycle binding comes last, so the subscription ends when the
        // fragment is destroyed.
        RetrofitManager.service
            .demandCategoryLists(map)
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<DemandSupplyMyList>() {
                override fun onSuccess(result: DemandSupplyMyList) {
                    loadList(result.data)
                    // The response's has flag decides whether scrolling down can load another
                    // page.
                    commonSmartRefresh.setEnableLoadMore(result.has)

                }
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**供应列表**/
    private fun loadListSupply(map: HashMap<String, Any>) {
        RetrofitManager.service
            .supplyCategoryLists(map)
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<DemandSupplyMyList>() {
                override fun onSuccess(result: DemandSupplyMyList) {
                    loadList(result.data)
                    commonSmartRefresh.setEnableLoadMore(result.has)
                }
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * Both list requests use this to update the refresh layout.
     */
    override fun <VT : Any> getRefreshTransformer(): ObservableTransformer<VT, VT>? {
        return SmartRefreshTransformer(commonSmartRefresh)
    }

    /**
     * Both list requests use this to update the status view.
     */
    override fun <VT : Any> getStatusViewTransformer(): ObservableTransformer<VT, VT>? {
        return MultipleStatusViewTransformer(commonStatusView)
    }
}
