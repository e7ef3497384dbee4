/*
 * A list screen of supply or demand posts, with an optional paged grid of supply categories above
 * it. getInstance stores type, enableRefresh and the pager on the instance and in the arguments,
 * and initView reads them back from the arguments before it builds the views. The first lazy load,
 * every keyWords assignment and every SpreadRefreshEvent call refreshLoad. getListData builds the
 * request from page, keyWords and the location, then picks one of three endpoints by type. Each
 * response passes through loadList into homeBottomAdapter, and result.has turns load-more on or
 * off. The category grid is loaded only when enableRefresh is true.
 */
package com.hd.qiyuanke.spread

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseFragment
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.DemandCategoryBean
import com.gartetix.lib_base.bean.DemandSupplyMyList
import com.gartetix.lib_base.bean.Hot
import com.gartetix.lib_base.event.SpreadRefreshEvent
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.gartetix.lib_base.view.BannerIndicatorView
import com.gartetix.lib_base.view.ExpandTextView
import com.gartetix.lib_base.view.MultipleStatusView
import com.gartetix.lib_base.view.gridpaging.PagerGridLayoutManager
import com.gartetix.lib_base.view.gridpaging.PagerGridSnapHelper
import com.hd.qiyuanke.R
import com.hd.qiyuanke.home.adapter.HomeBottomAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import io.reactivex.ObservableTransformer

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SpreadChildFragment : BaseFragment() {

    /**
     * Controls pull-to-refresh on spreadSmartRefresh and whether the category grid is fetched or
     * hidden. It defaults to false here but to true in getInstance, and initView overwrites it
     * from the arguments.
     */
    private var enableRefresh = false

    companion object {
        /**
         * The values are written onto the new instance's fields. type and enableRefresh are also
         * kept in the arguments, from which a fragment the system recreates reads them back; the
         * pager, a view, can't be kept there.
         */
        fun getInstance(
            type: String,
            mViewPager: ViewPager?,
            enableRefresh: Boolean = true
        ): SpreadChildFragment {
            val fragment = SpreadChildFragment()
            fragment.type = type
            fragment.enableRefresh = enableRefresh
            fragment.mViewPager = mViewPager
            fragment.arguments = Bundle().apply {
                putString("type", type)
                putBoolean("enableRefresh", enableRefresh)
            }
            return fragment
        }
    }

    /**
     * Given to newSupplyRecycler through setViewPager. After the system recreates the fragment it
     * is null, so that step is skipped.
     */
    private var mViewPager: ViewPager? = null

    /**
     * Backs commonRv. The click handlers index its data with the clicked position, so the list
     * holds exactly the rows on screen.
     */
    private val homeBottomAdapter = HomeBottomAdapter()

    override fun getLayoutId(): Int {
        return R.layout.fragment_spread_child2
    }

    //type 0广场头部关注  个人投放页面头部 1 广场中部 供应 2 广场中部 需求
    private var type: String = "0"

    override fun initView(savedInstanceState: Bundle?, rootView: View) {
        arguments?.let {
            // Uses the current type as the default, so a missing key keeps the field's value.
            type = it.getString("type", type)
            enableRefresh = it.getBoolean("enableRefresh")
        }
        // Pull-to-refresh is switched off on commonSmartRefresh. spreadSmartRefresh is the layout
        // that the refresh transformer drives.
        view!!.findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh).setEnableRefresh(false)
        view!!.findViewById<SmartRefreshLayout>(R.id.spreadSmartRefresh).setEnableRefresh(
            enableRefresh
        )
        // The 5 here matches the divisor that getSupplyData uses to count pages and decide whether
        // the indicator is shown.
        val manager = PagerGridLayoutManager(1, 5, PagerGridLayoutManager.HORIZONTAL)
        view?.findViewById<CustomRecyclerView>(R.id.newSupplyRecycler)?.layoutManager = manager
        val snapHelper = PagerGridSnapHelper()
        snapHelper.attachToRecyclerView(view?.findViewById(R.id.newSupplyRecycler))
        manager.setPageListener(object : PagerGridLayoutManager.PageListener {
            override fun onPageSizeChanged(pageSize: Int) {
            }

            // The indicator is moved only while it is visible, that is, only when getSupplyData
            // found more than one full page of five.
            override fun onPageSelect(pageIndex: Int) {
                if (view?.findViewById<BannerIndicatorView>(R.id.newSupplyIndicator)?.visibility == View.VISIBLE) {
                    view?.findViewById<BannerIndicatorView>(R.id.newSupplyIndicator)
                        ?.changeIndicator(pageIndex)
                }
            }
        })
        mViewPager?.apply {
            view!!.findViewById<CustomRecyclerView>(R.id.newSupplyRecycler).setViewPager(this)
        }
        view!!.findViewById<RecyclerView>(R.id.commonRv).layoutManager =
            LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.commonRv).adapter = homeBottomAdapter
        // Without refresh enabled, no category request is made and the whole grid section is
        // hidden.
        if (enableRefresh) {
            getSupplyCategory()
        } else {
            view!!.findViewById<LinearLayout>(R.id.newSupplyLayout).visibility = View.GONE
        }
        // Any type other than "0", "1" or "2" leaves the adapter's label unset.
        when (type) {
            "0", "1" -> homeBottomAdapter.setSupplyAndDemand("供应")
            "2" -> homeBottomAdapter.setSupplyAndDemand("需求")
        }
    }

    override fun initData() {
        // 刷新布局和状态布局
        refreshAndStatus(
            view?.findViewById(R.id.spreadSmartRefresh),
            view?.findViewById(R.id.commonStatusView)
        )
        homeBottomAdapter.addChildClickViewIds(R.id.itemSpreadListContent)
        // It proceeds only when isFastClick() returns true. If the tapped ExpandTextView has
        // initCloseEnd set, the tap just clears that flag and opens nothing, so the next tap opens
        // the details.
        homeBottomAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (!CheckDoubleUtils.isFastClick()) {
                return@setOnItemChildClickListener
            }
            view as ExpandTextView
            if (view.initCloseEnd) {
                view.initCloseEnd = false
                return@setOnItemChildClickListener
            }

            startActivity(
                SpreadDetailsActivity::class.java,
                Bundle().apply {
                    // Type "0" is sent as "1" and other types pass through unchanged, so an item
                    // from the followed list opens the same way as a supply item.
                    putString("requestType", if (type == "0") "1" else type)
                    putString("id", homeBottomAdapter.data[position].id)
                    // The whole item is passed as JSON next to its id.
                    putString("content", GsonUtils.toJson(homeBottomAdapter.data[position]))
                })
        }

        homeBottomAdapter.setOnItemClickListener { adapter, view, position ->
            if (CheckDoubleUtils.isFastClick()) {
                startActivity(SpreadDetailsActivity::class.java, Bundle().apply {
                    putString("requestType", if (type == "0") "1" else type)
                    putString("id", homeBottomAdapter.data[position].id)
                    putString("content", GsonUtils.toJson(homeBottomAdapter.data[position]))
                })
            }
        }

        // Opens the category list for the tapped grid cell and carries the current keyWords into
        // that search.
        supplyGridAdapter.setOnItemClickListener { adapter, view, position ->
            if (CheckDoubleUtils.isFastClick()) {
                val item = supplyGridAdapter.data[position]
                startActivity(CategoryListActivity::class.java, Bundle().apply {
                    putString("requestType", if (type == "0") "1" else type)
                    putString("categoryId", item.cate_id)
                    putString("keywords", keyWords)
                    putString("title", item.cate_name)
                })
            }
        }
    }

    var keyWords: String = ""
        set(keywords) {
            field = keywords
            refreshLoad()
        }

    override fun onLazyLoadOnce() {
        super.onLazyLoadOnce()
        refreshLoad()
    }

    override fun useEventBus() = true

    /**
     * Delivered on the main thread, so refreshLoad can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(event: SpreadRefreshEvent) {
        refreshLoad()
    }

    /**
     * city_name is sent only when Common.aMapLocation is set, as "province|city". A type outside
     * "0", "1" and "2" sends no request.
     */
    override fun getListData() {
        super.getListData()
        val hashMap = HashMap<String, Any>()
        hashMap["page"] = page
        hashMap["keywords"] = keyWords
        Common.aMapLocation?.let {
            hashMap["city_name"] = it.province + "|" + it.city
        }

        when (type) {
            "0" -> {
                supplyFollowed(hashMap)
            }
            "1" -> {
                loadListSupply(hashMap)
            }
            "2" -> {
                loadListDemand(hashMap)
            }
        }
    }

    /**
     * Page 1 replaces the list and later pages append. An empty first page switches the status view
     * to empty.
     */
    fun loadList(hot: List<Hot>) {
        if (hot.isNotEmpty()) {
            view!!.findViewById<MultipleStatusView>(R.id.commonStatusView).showContent()
            if (page == 1) {
                homeBottomAdapter.setList(hot)
            } else {
                homeBottomAdapter.addData(hot)
            }
        } else if (page == 1) {
            view!!.findViewById<MultipleStatusView>(R.id.commonStatusView).showEmpty()
        }
    }

    private fun loadListDemand(map: HashMap<String, Any>) {
        // The three loaders share one chain. The refresh and status transformers end the spinner
        // and set the status view, and the binding ties the request to the fragment's lifetime.
        RetrofitManager.service.demandCategoryLists(map)
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<DemandSupplyMyList>() {
                override fun onSuccess(result: DemandSupplyMyList) {
                    loadList(result.data)
                    // Load-more follows result.has, so paging stops once the server reports there
                    // is nothing more.
                    view!!.findViewById<SmartRefreshLayout>(R.id.spreadSmartRefresh)
                        .setEnableLoadMore(result.has)
                }

                override fun onFail(msg: String) {
                    // On failure only a toast is shown, and the list keeps its current data.
                    ToastUtils.showShort(msg)
                }
            })
    }

    private fun loadListSupply(map: HashMap<String, Any>) {
        RetrofitManager.service.supplyCategoryLists(map)
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<DemandSupplyMyList>() {
                override fun onSuccess(result: DemandSupplyMyList) {
                    loadList(result.data)
                    view!!.findViewById<SmartRefreshLayout>(R.id.spreadSmartRefresh)
                        .setEnableLoadMore(result.has)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    private fun supplyFollowed(map: HashMap<String, Any>) {
        RetrofitManager.service.supplyFollowed(map.toMap())
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<DemandSupplyMyList>() {
                override fun onSuccess(result: DemandSupplyMyList) {
                    loadList(result.data)
                    view!!.findViewById<SmartRefreshLayout>(R.id.spreadSmartRefresh)
                        .setEnableLoadMore(result.has)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * Holds the last non-empty category list. It is cleared and refilled before it is handed to
     * the grid adapter.
     */
    private val supplyCategoryData = mutableListOf<DemandCategoryBean>()
    private val supplyGridAdapter = SupplyGridAdapter()
    private fun getSupplyCategory() {
        // No refresh or status transformer is used here, so this request never touches the list's
        // spinner or status view.
        RetrofitManager.service.supplyCategory()
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<MutableList<DemandCategoryBean>>() {
                override fun onSuccess(result: MutableList<DemandCategoryBean>) {
                    getSupplyData(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)

                }
            })
    }

    /**
     * An empty list leaves the grid and indicator as they were. The indicator needs data.size / 5
     * > 1, and its count is the number of five-wide pages. With 12 categories, 12 / 5 = 2, so it is
     * shown with (12 + 4) / 5 = 3 dots. With 7 categories, 7 / 5 = 1, so it stays hidden.
     */
    fun getSupplyData(data: List<DemandCategoryBean>) {
        if (data.isNotEmpty()) {
            view?.findViewById<BannerIndicatorView>(R.id.newSupplyIndicator)?.visibility =
                if ((data.size / 5) > 1) View.VISIBLE else View.GONE
            if (data.size / 5 > 1) {
                view?.findViewById<BannerIndicatorView>(R.id.newSupplyIndicator)
                    ?.initIndicatorCount((data.size + 4) / 5)
            }
            supplyCategoryData.clear()
            supplyCategoryData.addAll(data)
            // The grid gets its adapter only once categories arrive, so it stays empty until then.
            view?.findViewById<CustomRecyclerView>(R.id.newSupplyRecycler)?.adapter =
                supplyGridAdapter
            supplyGridAdapter.setList(supplyCategoryData)
        }
    }


    /**
     * Points the base class's refresh handling at spreadSmartRefresh, the layout the three list
     * loaders use.
     */
    override fun <VT> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(view?.findViewById(R.id.spreadSmartRefresh))
    }

    /**
     * Points the base class's status handling at commonStatusView, the same view loadList switches
     * between content and empty.
     */
    override fun <VT> getStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(view?.findViewById(R.id.commonStatusView))
    }
}
