/*
 * Shows three SpreadChildFragment pages (follow, supply, demand) in a ViewPager tied to a sliding
 * tab bar, with an advert banner, a shared search box and a publish button above them. initView
 * must create the three children before anything else uses them, because the listeners, the lazy
 * load and the event handler all read these lateinit fields. Each child keeps its own keyWords.
 * The shared search box is refilled from the selected child whenever the page changes. Keywords
 * arrive back through an EventBus InputDataEvent whose type code (5, 6 or 9) names the child, the
 * same codes sent per tab when the search screen is opened.
 */
package com.hd.qiyuanke

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.BaseFragment
import com.gartetix.lib_base.base.BaseFragmentAdapter
import com.gartetix.lib_base.bean.HomeIndexBean
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.event.InputDataEvent
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.gartetix.lib_base.utils.singleClick
import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.hd.qiyuanke.home.adapter.HomeTopBannerAdapter
import com.hd.qiyuanke.spread.SpreadChildFragment
import com.hd.qiyuanke.spread.SpreadPublishActivity
import com.hd.qiyuanke.spread.SpreadPublishDialog
import com.lihang.ShadowLayout
import com.lxj.xpopup.XPopup
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import kotlinx.android.synthetic.main.fragment_new_spread.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SpreadNewFragment   : BaseFragment() {

    private val fragments: MutableList<Fragment> = ArrayList()
    /**
     * The order matches the order in which fragments are added, so index i titles page i; its size
     * also bounds the loops that restyle the titles.
     */
    private val tabText = arrayOf("关注","最新供应", "热门求购")

    /**
     * Assigned in initView; reading any of the three before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var follow: SpreadChildFragment
    lateinit var supply: SpreadChildFragment
    lateinit var demand: SpreadChildFragment

    companion object {
        /**
         * Sets no arguments, so the fragment takes all its state from initView.
         */
        fun getInstance(): SpreadNewFragment {

            val fragment = SpreadNewFragment()

            return fragment
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_new_spread
    }

    override fun initView(savedInstanceState: Bundle?, rootView: View) {

        // The first argument is a per-page code string; only follow gets null instead of the
        // pager.
        follow = SpreadChildFragment.getInstance("0", null)  //关注
        supply = SpreadChildFragment.getInstance("1", noViewPager)
        demand = SpreadChildFragment.getInstance("2", noViewPager)

        this.fragments.add(follow)
        this.fragments.add(supply)
        this.fragments.add(demand)
        noViewPager.adapter = BaseFragmentAdapter(childFragmentManager, this.fragments)
        // With 3 pages and a limit of 3, every page stays alive, so switching tabs keeps each
        // child and its keyWords.
        noViewPager.offscreenPageLimit = this.fragments.size
        spreadTabLayout.setViewPager(noViewPager, tabText)

        // The demand tab starts selected, with its title at 19dp, the same size the listeners give
        // a selected tab.
        spreadTabLayout.getTitleView(2).setTextSize(TypedValue.COMPLEX_UNIT_DIP,19f)
        spreadTabLayout.currentTab = 2
        spreadTabLayout.setSnapOnTabClick(true)
    }

    override fun onLazyLoadOnce() {
        super.onLazyLoadOnce()
        // Only demand is loaded here, matching the tab selected in initView.
        getCityRefreshLoad()
    }

    private fun getCityRefreshLoad() {
        demand.refreshLoad()
    }

    override fun initData() {

        getAdvert()
    }

    private fun getAdvert() {
        // bindUntilOnDestroyEvent disposes the request on destroy, so onSuccess does not touch the
        // banner after the view is gone.
        RetrofitManager.getService().getAdvert("demand")
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object: RxSubscribe<List<HomeIndexBean.Advert>>(){
                override fun onSuccess(data: List<HomeIndexBean.Advert>) {

                    var adapter = HomeTopBannerAdapter(requireContext(), data.toMutableList())

                    (spreadBanner as Banner<HomeIndexBean.Advert, HomeTopBannerAdapter>)
                        .addBannerLifecycleObserver(this@SpreadNewFragment)
                        .setAdapter(adapter)
                        .setOnBannerListener(OnBannerListener<HomeIndexBean.Advert> { data, position ->
                            if (CheckDoubleUtils.isFastClick()){
                                // Reached only when CheckDoubleUtils.isFastClick() returns true;
                                // module and mdata go unchanged to ActivityUtil, which picks the
                                // destination.
                                val bean = data as HomeIndexBean.Advert
                                ActivityUtil.startActivity(requireActivity() as BaseActivity,bean.module,bean.mdata)
                            }
                        })

                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

            })
    }


    override fun addListener() {
        spreadSearchTv.singleClick {
            // Reloads the child shown by the tab bar; a position outside 0–2 matches no branch and
            // does nothing.
            var pos = spreadTabLayout.currentTab
            var view = it as ShadowLayout

            when(pos){
                0->{
                    follow.refreshLoad()
                }
                1->{
                    supply.refreshLoad()
                }
                2->{
                    demand.refreshLoad()
                }
            }
        }
        spreadInputSearch.singleClick {
            val view = it as TextView
            var bundle = Bundle()
            // Codes 9, 5 and 6 map tabs 0, 1 and 2 to the same types onEventBus handles, so the
            // keyword returns to the tab that started the search. Any other tab puts no type.
            when(spreadTabLayout.currentTab){
                0->{
                    bundle.putInt("type",9)
                }
                1->{
                    bundle.putInt("type",5)
                }
                2->{
                    bundle.putInt("type",6)
                }
            }
            bundle.putString("keyword",spreadInputSearch.text.toString())
            startActivity(SearchTypeHistoryActivity::class.java,bundle)
        }
        spreadPublish.singleClick {
            val view = it as ImageView
            showTopDialog()
        }
        spreadTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            // Restores the chosen child's stored keyword into the box and resizes titles. For
            // position 1 the sizes become 15, 19, 15. Bold is not changed here.
            override fun onTabSelect(position: Int) {
                when(position){
                    0->{
                        spreadInputSearch.text = follow.keyWords
                    }
                    1->{
                        spreadInputSearch.text = supply.keyWords
                    }
                    2->{
                        spreadInputSearch.text = demand.keyWords
                    }
                }

                tabText.forEachIndexed { index, s ->
                    spreadTabLayout.getTitleView(index).setTextSize(
                        TypedValue.COMPLEX_UNIT_DIP,
                        if (index == position ) 19f else 15f
                    )
                }

            }

            override fun onTabReselect(position: Int) {

            }
        })
        noViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Runs on swipes as well as tab taps. It mirrors onTabSelect, then syncs the tab bar
            // to the swiped page.
            override fun onPageSelected(position: Int) {
                when(position){
                 0->{
                     spreadInputSearch.text = follow.keyWords
                 }
                    1->{
                        spreadInputSearch.text = supply.keyWords
                    }
                    2->{
                        spreadInputSearch.text = demand.keyWords
                    }
                }
                spreadTabLayout.setCurrentTab(position)

                tabText.forEachIndexed { index, s ->
                    spreadTabLayout.getTitleView(index).setTextSize(
                        TypedValue.COMPLEX_UNIT_DIP,
                        if (index == position ) 19f else 15f
                    )
                    // Only the selected title is drawn with fake bold; the others are reset each
                    // time.
                    spreadTabLayout.getTitleView(index).paint.setFakeBoldText(index == position)

                }

            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
    }


    fun showTopDialog() {
        var listener = object : CallBackListener{
            override fun onListener(data: Any) {
               var bundle = Bundle()
                // The dialog's callback data must be a String, or this cast throws
                // ClassCastException; it is passed to the publish screen under "buyAndSupply".
                bundle.putString("buyAndSupply",data as String)
                startActivity(SpreadPublishActivity::class.java,bundle)
            }

        }
        val dialog = XPopup.Builder(requireContext())
            .asCustom(SpreadPublishDialog(requireContext(),listener))
        dialog.show()
    }

    /**
     * Opts in to EventBus delivery so onEventBus receives InputDataEvent on the main thread.
     */
    override fun useEventBus(): Boolean = true

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(event: InputDataEvent){

        // Whatever tab is showing, the box gets the new text, but only the child matching the type
        // stores it. Any other type is ignored. For type 5 with "steel", the box shows "steel" and
        // supply.keyWords becomes "steel", restored when tab 1 is selected again.
        when(event.type){
            5->{
                spreadInputSearch.text = event.data.toString()
                supply.keyWords = event.data.toString()
            }
            6->{
                spreadInputSearch.text = event.data.toString()
                demand.keyWords = event.data.toString()
            }
            9->{
                spreadInputSearch.text = event.data.toString()
                follow.keyWords = event.data.toString()
            }

        }
    }

}
