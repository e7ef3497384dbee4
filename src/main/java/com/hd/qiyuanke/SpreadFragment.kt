/*
 * Builds a three-tab screen of child lists, with a paged category grid, an advert banner and a
 * publish panel. The tab strip and the view pager stay in step through two listeners, and each one
 * copies the selected child's keyWords into the search field. Each child's keyWords is in turn set
 * from InputDataEvent messages on EventBus. Category data arrives once, through onLazyLoadOnce,
 * and fills the grid through getData, while initData loads the banner adverts. The initView step
 * must run first because it assigns the lateinit children that every later handler uses.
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
import com.gartetix.lib_base.bean.DemandCategoryBean
import com.gartetix.lib_base.bean.HomeIndexBean
import com.gartetix.lib_base.event.InputDataEvent
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.gartetix.lib_base.view.gridpaging.PagerGridLayoutManager
import com.gartetix.lib_base.view.gridpaging.PagerGridSnapHelper
import com.flyco.tablayout.listener.OnTabSelectListener
import com.hd.qiyuanke.home.adapter.HomeTopBannerAdapter
import com.hd.qiyuanke.spread.CategoryListActivity
import com.hd.qiyuanke.spread.SpreadChildFragment
import com.hd.qiyuanke.spread.SpreadPublishActivity
import com.hd.qiyuanke.spread.SupplyGridAdapter
import com.youth.banner.Banner

import kotlinx.android.synthetic.main.fragment_spread.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SpreadFragment : BaseFragment() {
    /**
     * Holds the children in tab order, so list index, pager position and currentTab all point to
     * the same child.
     */
    private val fragments = ArrayList<Fragment>()
    /**
     * Assigned in initView; any handler that runs before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var follow: SpreadChildFragment
    lateinit var supply: SpreadChildFragment
    lateinit var demand: SpreadChildFragment

    /**
     * Its size, three, controls the loops that restyle every tab title.
     */
    private val tabText = arrayOf("关注", "最新供应", "热门求购")
    /**
     * Holds a copy of the last non-empty category list from getData.
     */
    private val categoryData = ArrayList<DemandCategoryBean>()
    /**
     * Created once and kept; getData attaches it to the recycler only when the first non-empty
     * result arrives.
     */
    private val supplyGridAdapter = SupplyGridAdapter()

    companion object {
        fun getInstance(): SpreadFragment {
            return SpreadFragment()
        }
    }

    override fun getLayoutId() = R.layout.fragment_spread

    override fun initView(savedInstanceState: Bundle?, rootView: View) {
        // getData counts five categories per page, matching the 5 given here, so both values must
        // change together.
        val pageRvManger = PagerGridLayoutManager(1, 5, PagerGridLayoutManager.HORIZONTAL)
        newSupplyRecycler.layoutManager = pageRvManger
        val spreadSnapHelper = PagerGridSnapHelper()
        spreadSnapHelper.attachToRecyclerView(newSupplyRecycler)

        pageRvManger.setPageListener(object : PagerGridLayoutManager.PageListener {
            override fun onPageSizeChanged(pageSize: Int) {

            }

            override fun onPageSelect(pageIndex: Int) {
                // The indicator is visible only when getData found at least 10 categories; below
                // that, page changes leave it untouched.
                if (newSupplyIndicator.visibility == View.VISIBLE) {
                    newSupplyIndicator.changeIndicator(pageIndex)
                }
            }
        })

        // The string argument matches each child's position in fragments.
        follow = SpreadChildFragment.getInstance("0", null)
        supply = SpreadChildFragment.getInstance("1", null)
        demand = SpreadChildFragment.getInstance("2", null)
        fragments.add(follow)
        fragments.add(supply)
        fragments.add(demand)

        spreadViewPager.initIndexList(fragments.size)
        spreadViewPager.adapter = BaseFragmentAdapter(childFragmentManager, fragments)
        // A limit of 3 keeps all three children alive beside the current one, so their keyWords
        // and lists survive tab switches.
        spreadViewPager.offscreenPageLimit = fragments.size
        spreadTabLayout.setViewPager(spreadViewPager, tabText)
        // Tab 2 gets the enlarged 19 dip title before it is made current, so it starts out styled
        // as the selected tab.
        spreadTabLayout.getTitleView(2).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19F)
        spreadTabLayout.currentTab = 2
        spreadTabLayout.setSnapOnTabClick(true)

    }

    /**
     * Loads the category grid and refreshes only the tab-2 child; it relies on initView having
     * assigned demand already.
     */
    override fun onLazyLoadOnce() {
        super.onLazyLoadOnce()
        getSupplyCategory()
        getCityRefreshLoad()
    }

    private fun getCityRefreshLoad(){
        demand.refreshLoad()
    }

    override fun addListener() {
        spreadSearchTv.setOnClickListener {
            //获取当前点击的时间
            val currentTime = System.currentTimeMillis()
            //判断当前点击的时间与上次点击的时间的差值是否大于设置的500毫秒
            val lastClickTime = spreadSearchTv.getLastClickTime()
            // Clicks that come within 500 ms of the previous one are ignored; the time is stored
            // on the view itself.
            if (currentTime - lastClickTime > 500 || spreadSearchTv is Checkable) {
                //更新点击的时间
                spreadSearchTv.setLastClickTime(currentTime)
                // Refreshes only the child of the visible tab; a tab index outside 0..2 does
                // nothing.
                when (spreadTabLayout.currentTab) {
                    0 -> {
                        follow.refreshLoad()
                    }
                    1 -> {
                        supply.refreshLoad()
                    }
                    2 -> {
                        demand.refreshLoad()
                    }
                }
            }
        }

        spreadInputSearch.setOnClickListener {
            val currentTime = System.currentTimeMillis()
            val lastClickTime = spreadInputSearch.getLastClickTime()
            if (currentTime - lastClickTime > 500 || spreadInputSearch is Checkable) {
                spreadInputSearch.setLastClickTime(currentTime)
                val data = Bundle()
                // Tab 0 sends type 9, tab 1 sends 5 and tab 2 sends 6; onEventBus maps these same
                // numbers back to the matching child.
                when (spreadTabLayout.currentTab) {
                    0 -> {
                        data.putInt("type", 9)
                    }
                    1 -> {
                        data.putInt("type", 5)
                    }
                    2 -> {
                        data.putInt("type", 6)
                    }
                }
                // Passes the current field text, so the search screen opens with the keyword
                // already in it.
                data.putString("keyword", spreadInputSearch.text.toString())
                startActivity(SearchTypeHistoryActivity::class.java, data)
            }
        }

        //供应gridRecycler点击事件
        supplyGridAdapter.setOnItemClickListener { adapter, view, position ->
            if (CheckDoubleUtils.isFastClick()) {
                // Gives tabs 0 and 2 requestType "2" and tab 1 "1", then adds the category id,
                // name and current search text.
                val item = supplyGridAdapter.data[position]
                val keyword = spreadInputSearch.text.toString()
                val data = Bundle()
                when (spreadTabLayout.currentTab) {
                    0 -> {
                        data.putString("requestType", "2")
                    }
                    1 -> {
                        data.putString("requestType", "1")
                    }
                    2 -> {
                        data.putString("requestType", "2")
                    }
                }
                data.putString("categoryId", item.cate_id)
                data.putString("keywords", keyword)
                data.putString("title", item.cate_name)
                startActivity(CategoryListActivity::class.java, data)
            }
        }

        //发布求购供应
        spreadPublish.setOnClickListener {
            val currentTime = System.currentTimeMillis()
            val lastClickTime = spreadPublish.getLastClickTime()
            if (currentTime - lastClickTime > 500 || spreadPublish is Checkable) {
                spreadPublish.setLastClickTime(currentTime)
                // The publish button and spreadPublishModel swap visibility: this click shows the
                // panel, and close, buy or supply hide it again.
                spreadPublish.visibility = View.GONE
                spreadPublishModel.visibility = View.VISIBLE
            }
        }
        spreadPublishClose.setOnClickListener {
            val currentTime = System.currentTimeMillis()
            val lastClickTime = spreadPublishClose.getLastClickTime()
            if (currentTime - lastClickTime > 500 || spreadPublishClose is Checkable) {
                spreadPublishClose.setLastClickTime(currentTime)
                spreadPublishModel.visibility = View.GONE
                spreadPublish.visibility = View.VISIBLE
            }
        }
        spreadPublishBuy.setOnClickListener {
            val currentTime = System.currentTimeMillis()
            val lastClickTime = spreadPublishBuy.getLastClickTime()
            if (currentTime - lastClickTime > 500 || spreadPublishBuy is Checkable) {
                // Closes the panel before navigating; buy sends buyAndSupply "1", while the supply
                // button below sends "2".
                spreadPublishBuy.setLastClickTime(currentTime)
                spreadPublishModel.visibility = View.GONE
                spreadPublish.visibility = View.VISIBLE
                val data = Bundle()
                data.putString("buyAndSupply", "1")
                startActivity(SpreadPublishActivity::class.java, data)
            }
        }
        spreadPublishSupply.setOnClickListener {
            val currentTime = System.currentTimeMillis()
            val lastClickTime = spreadPublishSupply.getLastClickTime()
            if (currentTime - lastClickTime > 500 || spreadPublishSupply is Checkable) {
                spreadPublishSupply.setLastClickTime(currentTime)
                spreadPublishModel.visibility = View.GONE
                spreadPublish.visibility = View.VISIBLE
                val data = Bundle()
                data.putString("buyAndSupply", "2")
                startActivity(SpreadPublishActivity::class.java, data)
            }
        }

        spreadTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            // Fires on tab taps; it sets title sizes but not bold, which only onPageSelected
            // updates.
            override fun onTabSelect(position: Int) {
                when (position) {
                    0 -> {
                        spreadInputSearch.text = follow.keyWords
                    }
                    1 -> {
                        spreadInputSearch.text = supply.keyWords
                    }
                    2 -> {
                        spreadInputSearch.text = demand.keyWords
                    }
                }
                // The category grid is hidden on the follow tab (0) and shown on the other two.
                newSupplyLayout.visibility = if (position == 0) View.GONE else View.VISIBLE
                for ((index, value) in tabText.withIndex()) {
                    spreadTabLayout.getTitleView(index)
                        .setTextSize(TypedValue.COMPLEX_UNIT_DIP, if (index == position) 19F else 15F)
                }
            }

            override fun onTabReselect(position: Int) {

            }

        })

        spreadViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Fires on swipes and on tab taps that move the pager. It syncs currentTab back to the
            // strip and applies both size and bold, so both listeners may update the field for one
            // switch.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        spreadInputSearch.text = follow.keyWords
                    }
                    1 -> {
                        spreadInputSearch.text = supply.keyWords
                    }
                    2 -> {
                        spreadInputSearch.text = demand.keyWords
                    }
                }
                // Passes the new position to the pager's own height method, set up by
                // initIndexList in initView.
                spreadViewPager.resetHeight(position)
                spreadTabLayout.currentTab = position
                newSupplyLayout.visibility = if (position == 0) View.GONE else View.VISIBLE
                for ((index, value) in tabText.withIndex()) {
                    spreadTabLayout.getTitleView(index)
                        .setTextSize(TypedValue.COMPLEX_UNIT_DIP, if (index == position) 19F else 15F)
                    spreadTabLayout.getTitleView(index).paint.isFakeBoldText =
                        index == position

                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })

    }

    /**
     * Asks for adverts with the "demand" key; this request is separate from the lazy category
     * load.
     */
    override fun initData() {
        getAdvert()
    }

    /**
     * Both Rx calls are bound to the destroy event, so a reply that comes after destruction is not
     * delivered. A failure only shows the message as a toast.
     */
    private fun getSupplyCategory() {
        RetrofitManager.getService()
            .supplyCategory()
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<List<DemandCategoryBean>>() {
                override fun onSuccess(result: List<DemandCategoryBean>) {
                    getData(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    private fun getAdvert() {
        RetrofitManager.getService()
            .getAdvert("demand")
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<List<HomeIndexBean.Advert>>() {
                override fun onSuccess(result: List<HomeIndexBean.Advert>) {
                    // A new adapter is built from the result list each time this succeeds.
                    val adapter = HomeTopBannerAdapter(requireContext(), result.toMutableList())
                    spreadBanner.addBannerLifecycleObserver(this@SpreadFragment)
                    (spreadBanner as Banner<HomeIndexBean.Advert, HomeTopBannerAdapter>).setAdapter(adapter)
                    // Double taps are filtered, then the advert's module and mdata are passed to
                    // ActivityUtil with the host activity.
                    spreadBanner.setOnBannerListener { item, _ ->
                        if (CheckDoubleUtils.isFastClick()) {
                            val bean = item as HomeIndexBean.Advert
                            ActivityUtil.startActivity(
                                requireActivity() as BaseActivity,
                                bean.module,
                                bean.mdata
                            )
                        }
                    }
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    fun getData(data: List<DemandCategoryBean>) {
        // An empty list leaves the grid, data and indicator exactly as they were.
        if (data.isNotEmpty()) {
            // Integer division by 5: the indicator shows only from 10 categories up. For example,
            // 12 categories fill (12 + 4) / 5 = 3 pages, so the indicator is shown with 3 dots.
            newSupplyIndicator.visibility = if (data.size / 5 > 1) View.VISIBLE else View.GONE
            if (data.size / 5 > 1) {
                // The page count rounds up, so a partly filled last page still gets a dot.
                newSupplyIndicator.initIndicatorCount((data.size + 4) / 5)
            }
            categoryData.clear()
            categoryData.addAll(data)
            // The adapter is attached here and not in initView, so the recycler has no adapter
            // until categories arrive.
            newSupplyRecycler.adapter = supplyGridAdapter
            supplyGridAdapter.setList(categoryData)
        }
    }

    //接收EventBus消息，在接收总线消息的方法上加注解@Subscribe，并设置在主线程。
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(event: InputDataEvent) {
        // Writes the text into both the field and the matching child's keyWords, whichever tab is
        // showing; types other than 5, 9 and 6 are ignored.
        when (event.type) {
            5 -> {
                spreadInputSearch.text = event.data.toString()
                supply.keyWords = event.data.toString()
            }
            9 -> {
                spreadInputSearch.text = event.data.toString()
                follow.keyWords = event.data.toString()
            }
            6 -> {
                spreadInputSearch.text = event.data.toString()
                demand.keyWords = event.data.toString()

            }
        }
    }

    //启用EventBus订阅
    override fun useEventBus() = true


}
