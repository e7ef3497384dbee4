/*
 * Builds the store screen from two independent network requests: one loads categories into a tab
 * strip and a ViewPager of child fragments, the other loads banner items into a carousel with a
 * page indicator. Both requests pass through NetTransformer and are bound to the destroy event, so
 * their callbacks stop once the activity is destroyed. Tab taps and page swipes keep each other in
 * step and restyle every tab title, making the selected one 18dp and bold and the rest 15dp and
 * regular. A failed request shows only a short toast.
 */
package com.hd.qiyuanke

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.BaseFragmentAdapter
import com.gartetix.lib_base.bean.MallCategoryBean
import com.gartetix.lib_base.bean.MallIndexBean
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.gartetix.lib_base.utils.singleClick
import com.flyco.tablayout.listener.OnTabSelectListener
import com.hd.qiyuanke.store.StoreChildFragment
import com.hd.qiyuanke.store.StoreSearchResultActivity
import com.hd.qiyuanke.store.StoreTopBannerAdapter
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener
import kotlinx.android.synthetic.main.fragment_store.*

/**
 *  商城主页
 */
class StoreActivity : BaseActivity() {

    // Holds one child fragment per category, in response order, so a fragment's list index is also
    // its tab index and page index.
    private var fragments = mutableListOf<StoreChildFragment>()

    // Tab titles kept parallel to fragments; the styling loops walk this list to reach each title
    // view, so both lists must stay the same length.
    val  tabText= arrayListOf<String>()

    override fun initView(savedInstanceState: Bundle?) {
        rxTitle.setTitle("商城")
    }

    override fun addListener() {
        storeTopInputSearch.singleClick {
            startActivity(StoreSearchResultActivity::class.java)
        }
    }

    // The two requests are not chained, so the tabs and the banner may fill in either order.
    override fun initData(savedInstanceState: Bundle?) {
        getMallCategory()
        getMallIndex()
    }

    fun getMallIndex(){
        RetrofitManager.getService().getMallIndex()
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<MallIndexBean>(){
                override fun onSuccess(result: MallIndexBean) {
                     // With zero or one banner the indicator is hidden, but it is still given the
                     // count on the next line.
                     if(result.banner.size<=1){
                         storeTopIndicator.visibility = View.GONE
                     }
                    storeTopIndicator.initIndicatorCount(result.banner.size)
                    val adapter = StoreTopBannerAdapter(mContext,result.banner)
                    (storeTopBanner as Banner<MallIndexBean.Banner, StoreTopBannerAdapter>).apply {
                        // Ties the banner to this activity's lifecycle before the adapter is set.
                        addBannerLifecycleObserver(this@StoreActivity)
                        setAdapter(adapter)
                        setOnBannerListener { data, position ->
                            if (CheckDoubleUtils.isFastClick()) {
                                val banner = data as MallIndexBean.Banner
                                ActivityUtil.startActivity(mContext as BaseActivity, banner.module, banner.mdata)
                            }
                        }
                        addOnPageChangeListener(object : OnPageChangeListener {
                            override fun onPageScrollStateChanged(state: Int) {
                                //滚动状态
                            }

                            override fun onPageScrolled(
                                position: Int,
                                positionOffset: Float,
                                positionOffsetPixels: Int
                            ) {
                                //滚动中
                            }

                            // Keeps the dot indicator on the same position as the visible banner
                            // page.
                            override fun onPageSelected(position: Int) {
                                //页面选中
                                storeTopIndicator.changeIndicator(position)
                            }

                        })
                    }
                }
                override fun onFail(msg: String) {
                        ToastUtils.showShort(msg)
                }
            })
    }

    private fun getMallCategory() {

        RetrofitManager.getService().getMallCategory()
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<List<MallCategoryBean>>(){
                override fun onSuccess(result: List<MallCategoryBean>) {
                    // An empty list returns before any adapter is set, leaving the pager and tabs
                    // empty and skipping the getTitleView(0) calls below.
                    if(result.isEmpty()){return}
                    result.forEach {
                        tabText.add(it.cate_name)
                    }
                    // Each fragment gets the shared ViewPager and its own index, so it can refer
                    // back to its page.
                    result.forEachIndexed { index, mallCategoryBean ->
                        fragments.add(StoreChildFragment.getInstance(mallCategoryBean.cate_id,storeViewPager,index))
                    }
                    // Sizes the pager's per-page index list to the fragment count before
                    // resetHeight(position) is called for a page.
                    storeViewPager.initIndexList(fragments.size)
                    // Setting the limit to the tab count keeps every category page alive after it
                    // is created, instead of rebuilding it when swiped away.
                    storeViewPager.offscreenPageLimit = tabText.size
                    val adapter = BaseFragmentAdapter(supportFragmentManager,fragments)
                    storeViewPager.adapter = adapter
                    storeViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                        override fun onPageScrollStateChanged(state: Int) {}

                        override fun onPageScrolled(
                            position: Int,
                            positionOffset: Float,
                            positionOffsetPixels: Int
                        ) {}

                        // For example, with three tabs and a swipe to page 2, tab 2 becomes 18dp
                        // bold and tabs 0 and 1 become 15dp regular.
                        override fun onPageSelected(position: Int) {
                            storeTabLayout.currentTab = position
                            storeViewPager.resetHeight(position)
                            tabText.forEachIndexed { index, _ ->
                                storeTabLayout.getTitleView(index).setTextSize(
                                    TypedValue.COMPLEX_UNIT_DIP, if (index == position) 18f else 15f
                                )
                                storeTabLayout.getTitleView(index).paint.isFakeBoldText =
                                    index == position
                            }
                        }
                    })
                    // The titles are supplied here, and the title views are styled only after this
                    // call.
                    storeTabLayout.setViewPager(storeViewPager, tabText.toTypedArray())
                    //动态设置tab属性
                    storeTabLayout.setSnapOnTabClick(true) //隐藏动画
                    // The first page's onPageSelected is not raised on setup, so tab 0 gets the
                    // selected style by hand.
                    storeTabLayout.getTitleView(0).paint.isFakeBoldText = true
                    storeTabLayout.getTitleView(0).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
                    //切换
                    storeTabLayout.setOnTabSelectListener(object : OnTabSelectListener{
                        // A tap moves the pager; when the position changes, onPageSelected repeats
                        // the same restyle.
                        override fun onTabSelect(position: Int) {
                            storeViewPager.currentItem = position
                            tabText.forEachIndexed { index, _ ->
                                storeTabLayout.getTitleView(index).setTextSize(
                                    TypedValue.COMPLEX_UNIT_DIP, if (index == position) 18f else 15f
                                )
                                storeTabLayout.getTitleView(index).paint.isFakeBoldText =
                                    index == position
                            }
                        }

                        override fun onTabReselect(position: Int) {

                        }

                    })
                }
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

            })
    }

    // The layout is fragment_store, the same one the synthetic view import points to.
    override fun getLayoutId(): Int {
        return R.layout.fragment_store
    }
    companion object{
        /**
         * Returns a new instance built with the constructor rather than started through an Intent.
         */
        fun getInstance() = StoreActivity()
    }
}
