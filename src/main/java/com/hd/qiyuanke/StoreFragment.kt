/*
 * Builds the store page from two requests, both bound to the destroy event and reporting failures
 * as a short toast. The index request, started from initData, fills the top banner and keeps the
 * page indicator in step with it. The category request waits for the first lazy load and fills
 * tabText and fragments in the same order, so index i is one page and one tab title. Only after
 * both lists are built does it attach the pager adapter and the tab layout. Swiping a page and
 * tapping a tab each update the other, and both restyle every title so that only the selected one
 * is large and bold.
 */
package com.hd.qiyuanke

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.Checkable

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.BaseFragment
import com.gartetix.lib_base.base.BaseFragmentAdapter
import com.gartetix.lib_base.bean.MallCategoryBean
import com.gartetix.lib_base.bean.MallIndexBean
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.flyco.tablayout.listener.OnTabSelectListener
import com.hd.qiyuanke.store.StoreChildFragment
import com.hd.qiyuanke.store.StoreSearchResultActivity
import com.hd.qiyuanke.store.StoreTopBannerAdapter
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener
import kotlinx.android.synthetic.main.fragment_store.*

class StoreFragment :BaseFragment(){

    // Only appended to, in getMallCategory; entry i is the page shown under tab title tabText[i].
    private val fragments = mutableListOf<Fragment>()//碎片集合

    // Category names in response order; its size sets the pager's offscreen limit and bounds both
    // restyle loops.
    val tabText = ArrayList<String>()

    override fun getLayoutId() = R.layout.fragment_store

    override fun addListener() {
        val searchView = storeTopInputSearch
        // Ignore repeated clicks within 500 ms
        searchView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // A click passes when more than 500 ms have gone by since the last accepted one; for
            // example, clicks at 1000 and 1300 ms open search only once. A Checkable view always
            // passes.
            if (currentTimeMillis - searchView.getLastClickTime() > 500L || searchView is Checkable) {
                // The time is stored only for an accepted click, so the 500 ms window counts from
                // that click.
                searchView.setLastClickTime(currentTimeMillis)
                startActivity(StoreSearchResultActivity::class.java)
            }
        }
    }

    // Only the banner is requested here; categories wait for onLazyLoadOnce.
    override fun initData() {
        getMallIndex()
    }


    // The super call runs before the category request.
    override fun onLazyLoadOnce() {
        super.onLazyLoadOnce()
        getMallCategory()
    }

    override fun initView(
        savedInstanceState: Bundle?,
        rootView: View
    ) {
    }

    fun getMallIndex(){
        RetrofitManager.service.getMallIndex()
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object :RxSubscribe<MallIndexBean>(){
                override fun onSuccess(result: MallIndexBean) {
                    // With zero or one banner the indicator is hidden, but it is still given the
                    // count below.
                    if(result.banner.size<=1){
                        storeTopIndicator.visibility = View.GONE
                    }
                    storeTopIndicator.initIndicatorCount(result.banner.size)
                    (storeTopBanner as Banner<MallIndexBean.Banner, StoreTopBannerAdapter>).run {
                        addBannerLifecycleObserver(this@StoreFragment)
                        setAdapter(StoreTopBannerAdapter(requireContext(),result.banner))
                        setOnBannerListener { data, _ ->
                            if(CheckDoubleUtils.isFastClick()){
                                val banner = data as MallIndexBean.Banner
                                // The host activity must be a BaseActivity for this cast; the
                                // banner's module and mdata go to ActivityUtil.
                                ActivityUtil.startActivity((this@StoreFragment.requireActivity() as BaseActivity), banner.module,banner.mdata)
                            }
                        }
                        addOnPageChangeListener(object : OnPageChangeListener {
                            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                            }

                            override fun onPageSelected(position: Int) {
                                // Moves the indicator to the banner page now showing.
                                storeTopIndicator.changeIndicator(position)
                            }

                            override fun onPageScrollStateChanged(state: Int) {

                            }
                        })
                    }
                }
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    private fun getMallCategory(){
        RetrofitManager.service.getMallCategory()
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object :RxSubscribe<MutableList<MallCategoryBean>>(){
                override fun onSuccess(result: MutableList<MallCategoryBean>) {
                    // An empty list returns before any pager or tab setup, so both stay unset.
                    if(result.isEmpty()){
                        return
                    }
                    result.forEach {
                        tabText.add(it.cate_name)
                    }

                    // Each child gets its category id, the shared pager and its own index.
                    result.forEachIndexed { index, category ->
                        fragments.add(StoreChildFragment.getInstance(category.cate_id,storeViewPager,index))
                    }
                    // The page count is passed before the adapter is set; resetHeight later works
                    // with the same positions.
                    storeViewPager.initIndexList(fragments.size)
                    // A limit equal to the tab count keeps every page alive; with 4 tabs, all 4
                    // child fragments stay created.
                    storeViewPager.offscreenPageLimit = tabText.size
                    val adapter = BaseFragmentAdapter(childFragmentManager, fragments)
                    storeViewPager.adapter = adapter
                    storeViewPager.addOnPageChangeListener(object :
                        ViewPager.OnPageChangeListener {
                        override fun onPageScrollStateChanged(state: Int) {}
                        override fun onPageScrolled(
                            position: Int,
                            positionOffset: Float,
                            positionOffsetPixels: Int
                        ) {
                        }

                        // This is the swipe path: it selects the tab, resets the pager height for
                        // that page and restyles the titles.
                        override fun onPageSelected(position: Int) {
                            storeTabLayout.currentTab = position
                            storeViewPager.resetHeight(position)

                            // The selected title gets 18 dp and bold, and the others 15 dp and
                            // regular; for position 2 of 4, title 2 is enlarged and titles 0, 1
                            // and 3 are plain.
                            tabText.forEachIndexed { index, title ->
                                storeTabLayout.getTitleView(index).setTextSize(TypedValue.COMPLEX_UNIT_DIP,if(position == index){18f}else{15f})
                                storeTabLayout.getTitleView(index).paint.isFakeBoldText=index == position
                            }
                        }
                    })
                    //设置文本
                    storeTabLayout.setViewPager(storeViewPager,tabText.toTypedArray())
                    //设置为点击滚动效果
                    storeTabLayout.setSnapOnTabClick(true)
                    //给0标加粗
                    storeTabLayout.getTitleView(0).paint.isFakeBoldText = true
                    //字体放大
                    storeTabLayout.getTitleView(0).setTextSize(TypedValue.COMPLEX_UNIT_DIP,18f)
                    // Setting currentItem here also fires onPageSelected when the page changes, so
                    // the titles are restyled by both listeners.
                    storeTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
                        override fun onTabSelect(position: Int) {
                            storeViewPager.currentItem = position
                            tabText.forEachIndexed { index, title ->
                                storeTabLayout.getTitleView(index).setTextSize(TypedValue.COMPLEX_UNIT_DIP,if(position == index){18f}else{15f})
                                storeTabLayout.getTitleView(index).paint.isFakeBoldText=index == position
                            }
                        }
                        // Tapping the tab already selected does nothing.
                        override fun onTabReselect(position: Int) {}
                    })
                }
                // On failure the lists stay as they were and only the message is shown.
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    companion object {
        /**
         * Takes no arguments and returns a new instance on each call.
         */
        fun getInstance(): StoreFragment{
            return StoreFragment()
        }
    }
}
