/*
 * Builds a catalogue screen with a top banner of adverts, a five-column category grid and a paged
 * two-column goods grid, and opens search, category, detail or banner-target screens on taps. Two
 * requests feed it: getExampleIndex fills the banner, its indicator and the category grid, and
 * getExampleIndexList fills the goods grid one page at a time. refreshLoad starts the banner and
 * category request before handing on to the base refresh, and getListData adds the goods page
 * request after the base call. The goods request passes through the refresh and status-view
 * transformers returned by the two overrides at the end.
 */
package com.hd.qiyuanke.softwareCustom

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Checkable
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseFragment
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.ExampleIndexBean
import com.gartetix.lib_base.bean.StoreGoodsListBean
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.gartetix.lib_base.view.BannerIndicatorView
import com.gartetix.lib_base.view.MultipleStatusView
import com.gartetix.lib_base.view.TitleView
import com.hd.qiyuanke.ActivityUtil
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.R
import com.lihang.ShadowLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener
import io.reactivex.ObservableTransformer

/**
 * Shows two lists: categories in the upper grid and goods in the lower grid.
 */
class SoftwareCustomFragment : BaseFragment() {
    /**
     * Backs the five-column category grid; its items supply cate_id and cate_name when tapped.
     */
    private val softwareCustomAdapter = SoftwareCustomAdapter()
    /**
     * Backs the two-column goods grid; on page 1 it is replaced and on later pages it is appended
     * to.
     */
    private val softwareCustomBottomAdapter = SoftwareCustomBottomAdapter()

    companion object {
        fun getInstance(): SoftwareCustomFragment {
            return SoftwareCustomFragment()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_software_custom

    /**
     * Sets up the transparent title bar, both grids and the outer refresh and status views.
     */
    override fun initView(savedInstanceState: Bundle?, rootView: View) {
        requireView().findViewById<TitleView>(R.id.rxTitle).setTitle("定制/模板")
        requireView().findViewById<TitleView>(R.id.rxTitle).setTitleColor(Color.parseColor("#ffffff"))
        requireView().findViewById<TitleView>(R.id.rxTitle).setLeftIconVisibility(false)
        requireView().findViewById<TitleView>(R.id.rxTitle).rootLayout.setBackgroundColor(
            Color.parseColor(
                "#00000000"
            )
        )
        // Five columns for categories, so a row holds up to five items.
        requireView().findViewById<RecyclerView>(R.id.softwareCustomRecycler).layoutManager =
            GridLayoutManager(requireContext(), 5)
        requireView().findViewById<RecyclerView>(R.id.softwareCustomRecycler).adapter =
            softwareCustomAdapter

        // Refresh and load-more are turned off on the inner refresh layout that wraps the goods
        // list, so paging is driven only by the outer softwareCustomRefresh layout.
        requireView().findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh).setEnableRefresh(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh).setEnableLoadMore(false)
        requireView().findViewById<RecyclerView>(R.id.commonRv).layoutManager =
            GridLayoutManager(requireContext(), 2)
        requireView().findViewById<RecyclerView>(R.id.commonRv).adapter =
            softwareCustomBottomAdapter

        // Passes the outer refresh layout and the shared status view to the base class, the same
        // two views the transformer overrides below bind to.
        refreshAndStatus(
            requireView().findViewById(R.id.softwareCustomRefresh),
            requireView().findViewById(R.id.commonStatusView)
        )
    }

    override fun initData() {
        refreshLoad()
    }

    /**
     * Every handler navigates only when its click guard lets the tap through.
     */
    override fun addListener() {
        val searchView = requireView().findViewById<ShadowLayout>(R.id.softwareCustomSearch)
        // Ignore repeated clicks within 500 ms
        searchView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // When the view is a Checkable, this condition passes on every click, and the 500 ms
            // gap no longer applies.
            if (currentTimeMillis - searchView.getLastClickTime() > 500L || searchView is Checkable) {
                searchView.setLastClickTime(currentTimeMillis)
                startActivity(SoftwareSearchResultActivity::class.java)
            }
        }
        // CheckDoubleUtils.isFastClick must return true for the tap to go on; otherwise the
        // handler returns without opening anything.
        softwareCustomAdapter.setOnItemClickListener { adapter, view, position ->
            if (!CheckDoubleUtils.isFastClick()) return@setOnItemClickListener
            val category = softwareCustomAdapter.data[position]
            val bundle = Bundle()
            bundle.putInt("classifyId", category.cate_id)
            bundle.putString("classifyName", category.cate_name)
            startActivity(SoftwareCustomClassifyActivity::class.java, bundle)
        }
        // Opens the detail screen with only the tapped item's goods_id under the "goodsId" key.
        softwareCustomBottomAdapter.setOnItemClickListener { _, _, position ->
            if (!CheckDoubleUtils.isFastClick()) return@setOnItemClickListener
            val data = softwareCustomBottomAdapter.data[position]
            val bundle = Bundle()
            bundle.putInt("goodsId", data.goods_id)
            startActivity(SoftwareCustomDetailsActivity::class.java, bundle)
        }
    }

    /**
     * The banner and category request is made before the base refresh, so it runs again on each
     * full reload.
     */
    override fun refreshLoad() {
        getExampleIndex()
        super.refreshLoad()
    }

    /**
     * The base call comes first, then the goods page for the current page value is requested.
     */
    override fun getListData() {
        super.getListData()
        getExampleIndexList()
    }

    private fun getExampleIndexList() {
        val params = HashMap<String, Any>()
        params["page"] = page
        // The order of compose steps matters: NetTransformer comes first, then the refresh and
        // status-view transformers, then the destroy binding, which ends the subscription when the
        // fragment is destroyed.
        RetrofitManager.service.getExampleIndexList(params)
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(
                object : RxSubscribe<StoreGoodsListBean>() {
                    override fun onSuccess(result: StoreGoodsListBean) {
                        // Load-more on the outer layout follows the server's has flag, so the last
                        // page turns further loading off.
                        requireView().findViewById<SmartRefreshLayout>(R.id.softwareCustomRefresh)
                            .setEnableLoadMore(result.has)
                        // Null or empty data on page 1 shows the empty placeholder instead of the list.
                        if (result.data.isNullOrEmpty()) {
                            if (page == 1) AppCommon.showEmpty(
                                requireActivity(), requireView().findViewById(R.id.commonStatusView),
                                R.drawable.new_img_03, "还没有任何软件定制内容~~", "#666666"
                            )
                        } else {
                            requireView().findViewById<MultipleStatusView>(R.id.commonStatusView)
                                .showContent()
                            // Page 1 replaces the list, for example after a reload, and later
                            // pages append to it; an empty later page leaves the shown items
                            // unchanged.
                            if (page == 1) {
                                softwareCustomBottomAdapter.setList(result.data)
                            } else {
                                // data is non-null here because this branch runs only when
                                // isNullOrEmpty returned false.
                                softwareCustomBottomAdapter.addData(result.data!!)
                            }
                        }
                    }

                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                }
            )
    }

    /**
     * Uses neither the refresh transformer nor the status-view transformer, so this request does
     * not drive the status view or end the refresh animation.
     */
    private fun getExampleIndex() {
        RetrofitManager.service.getExampleIndex()
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(
                object : RxSubscribe<ExampleIndexBean>() {
                    override fun onSuccess(result: ExampleIndexBean) {
                        // With 0 or 1 advert the indicator is hidden, though it is still given
                        // that count below.
                        if (result.advert.size <= 1){
                            requireView().findViewById<BannerIndicatorView>(R.id.softwareCustomIndicator).visibility = View.GONE
                        }
                        requireView().findViewById<BannerIndicatorView>(R.id.softwareCustomIndicator)
                            .initIndicatorCount(result.advert.size)
                        val adapter =
                            TopBannerAdapter(requireContext(), result.advert)
                        // The banner is tied to the fragment lifecycle, and taps open a target
                        // chosen by the advert's module and mdata through ActivityUtil.
                        requireView().findViewById<Banner<ExampleIndexBean.Banner, TopBannerAdapter>>(R.id.softwareCustomBanner)
                            .addBannerLifecycleObserver(this@SoftwareCustomFragment)
                            .setAdapter(adapter)
                            .setOnBannerListener { data, position ->
                                if (CheckDoubleUtils.isFastClick()) {
                                    val bean = data as ExampleIndexBean.Banner
                                    ActivityUtil.startActivity(
                                        requireActivity() as BaseActivity,
                                        bean.module,
                                        bean.mdata
                                    )
                                }
                            }
                            .addOnPageChangeListener(
                                object : OnPageChangeListener {
                                    override fun onPageScrolled(
                                        position: Int,
                                        positionOffset: Float,
                                        positionOffsetPixels: Int
                                    ) {
                                    }

                                    // Keeps the custom indicator in step with the banner page that
                                    // is now showing.
                                    override fun onPageSelected(position: Int) {
                                        requireView().findViewById<BannerIndicatorView>(R.id.softwareCustomIndicator)
                                            .changeIndicator(position)
                                    }

                                    override fun onPageScrollStateChanged(state: Int) {
                                    }
                                }
                            )
                        // The category grid is refilled from the same response on each refresh.
                        softwareCustomAdapter.setList(result.category)
                    }

                    override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                }
            )
    }

    /**
     * Ties the refresh animation to the outer softwareCustomRefresh layout, not to the inner
     * commonSmartRefresh.
     */
    override fun <VT> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(
            requireView().findViewById<SmartRefreshLayout>(R.id.softwareCustomRefresh)
        )
    }

    /**
     * Status changes for the goods request are shown on the shared commonStatusView, the same view
     * the empty placeholder uses.
     */
    override fun <VT> getStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(
            requireView().findViewById<MultipleStatusView>(R.id.commonStatusView)
        )
    }
}
