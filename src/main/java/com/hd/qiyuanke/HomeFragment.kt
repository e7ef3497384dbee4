/*
 * Builds a pull-to-refresh home page with an advert banner, a scrolling notice line, two category
 * grids, a supply list and a two-tab pager of child fragments. initView wires the views and
 * adapters. initData and refreshLoad call homeIndex, whose success stores the response in
 * homeData, and sethHomeIndex then draws it. Each successful home load also runs a version check.
 * Its result shows or hides the member icon and centre layout through Common.showModule, and when
 * an update is flagged it opens a dialog that downloads and installs an APK with a progress popup.
 * Views are looked up through requireView on every use, so these methods need the fragment's view
 * to exist.
 */
package com.hd.qiyuanke

import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.BaseFragment
import com.gartetix.lib_base.base.BaseFragmentAdapter
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.CheckVersionBean
import com.gartetix.lib_base.bean.DemandSupplyMyList
import com.gartetix.lib_base.bean.HomeIndexBean
import com.gartetix.lib_base.bean.Hot
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.gartetix.lib_base.utils.GlideUtil
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.gartetix.lib_base.view.BannerIndicatorView
import com.flyco.tablayout.CommonCustomTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.hd.qiyuanke.home.MarketTalkFragment
import com.hd.qiyuanke.home.adapter.HomeBottomAdapter
import com.hd.qiyuanke.home.adapter.HomeCenterAdapter
import com.hd.qiyuanke.home.adapter.HomeCenterCenterAdapter
import com.hd.qiyuanke.home.adapter.HomeTopBannerAdapter
import com.hd.qiyuanke.home.cloudCheck.CloudCheckActivity
import com.hd.qiyuanke.mine.ContactUsActivity
import com.hd.qiyuanke.mine.vip.VipActivity
import com.hd.qiyuanke.spread.SpreadChildFragment
import com.hd.qiyuanke.spread.SpreadDetailsActivity
import com.hd.qiyuanke.updata.UpDataProgressPopupWindow
import com.hd.qiyuanke.updata.UpDataVPopupWindow
import com.lxj.xpopup.XPopup
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.xuexiang.xupdate.XUpdate
import com.xuexiang.xupdate._XUpdate
import com.xuexiang.xupdate.service.OnFileDownloadListener
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener

import io.reactivex.ObservableTransformer

import java.io.File

class HomeFragment : BaseFragment() {

    /**
     * Reused buffer that joins the notice titles. sethHomeIndex empties it before each rebuild, so
     * titles from earlier loads never pile up.
     */
    private var listMarquee2 = StringBuffer()
    /**
     * Holds the last successful home response. It stays null until the first success, and a failed
     * load leaves the previous value in place.
     */
    private var homeData: HomeIndexBean? = null

    /**
     * Each adapter is created on first access and kept for the fragment's lifetime. initView
     * attaches them, and the click listeners in addListener read their data by position.
     */
    private val homeCenterAdapter: HomeCenterAdapter by lazy { HomeCenterAdapter() }
    private val homeCenterCenterAdapter: HomeCenterCenterAdapter by lazy { HomeCenterCenterAdapter() }
    private val homeBottomAdapter: HomeBottomAdapter by lazy { HomeBottomAdapter() }

    /**
     * Pages and tab entries are kept in the same order, so tab index 0 is hot and 1 is near on
     * both the pager and the tab bar.
     */
    private val fragments: MutableList<Fragment> = ArrayList()
    private val mTabEntities = ArrayList<CustomTabEntity>()
    /**
     * Both are assigned in initView. refreshLoad and getNearData throw if they run before that.
     */
    private lateinit var hot: SpreadChildFragment
    private lateinit var near: MarketTalkFragment

    override fun getLayoutId(): Int = R.layout.fragment_new_home

    override fun initView(savedInstanceState: Bundle?, rootView: View) {
        // Load-more starts off; only loadListSupply turns it back on, from result.has.
        requireView().findViewById<SmartRefreshLayout>(R.id.homeSmartRefresh).setEnableLoadMore(false)
        refreshAndStatus(requireView().findViewById(R.id.homeSmartRefresh), null)
        // Once for the view: each home data load only hands the banner a new adapter.
        requireView().findViewById<Banner<HomeIndexBean.Advert,HomeTopBannerAdapter>>(R.id.homeTopBanner).addBannerLifecycleObserver(this)

        // Categories are laid out five per row, the centre grid three per row and the bottom list
        // as a single column.
        requireView().findViewById<RecyclerView>(R.id.homeTooKeenRecycler).layoutManager =
            GridLayoutManager(requireContext(), 5)
        requireView().findViewById<RecyclerView>(R.id.homeTooKeenRecycler).adapter = homeCenterAdapter
        requireView().findViewById<RecyclerView>(R.id.homeCenterRecycler).layoutManager =
            GridLayoutManager(requireContext(), 3)
        requireView().findViewById<RecyclerView>(R.id.homeCenterRecycler).adapter = homeCenterCenterAdapter
        requireView().findViewById<RecyclerView>(R.id.homeBottomRecycler).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.homeBottomRecycler).adapter = homeBottomAdapter
        // With nested scrolling off, the bottom list does not scroll on its own and moves with the
        // enclosing page instead.
        requireView().findViewById<RecyclerView>(R.id.homeBottomRecycler).isNestedScrollingEnabled = false

        homeBottomAdapter.setSupplyAndDemand("供应")

        mTabEntities.add(TabEntity("热门信息", R.drawable.home_tab_icon))
        mTabEntities.add(TabEntity("附近企业", R.drawable.home_tab_icon))
        hot = SpreadChildFragment.getInstance("1",null,false)
        near = MarketTalkFragment.instance
        fragments.add(hot)
        fragments.add(near)
        // The limit equals the tab count (2), so the pager keeps both pages alive and refreshLoad
        // can reach both without them being rebuilt.
        requireView().findViewById<ViewPager>(R.id.homeViewPager).offscreenPageLimit = mTabEntities.size
        requireView().findViewById<ViewPager>(R.id.homeViewPager).adapter =
            BaseFragmentAdapter(childFragmentManager, fragments)
        requireView().findViewById<ViewPager>(R.id.homeViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // A swipe moves the tab bar to the new page. The selected title is set to 19dip bold
            // and every other title to 15dip plain.
            override fun onPageSelected(position: Int) {
                requireView().findViewById<CommonCustomTabLayout>(R.id.homeTabLayout).currentTab = position
                for ((i, _) in mTabEntities.withIndex()) {
                    requireView().findViewById<CommonCustomTabLayout>(R.id.homeTabLayout).getTitleView(i)
                        .setTextSize(TypedValue.COMPLEX_UNIT_DIP, if (i == position) 19f else 15f)
                    requireView().findViewById<CommonCustomTabLayout>(R.id.homeTabLayout).getTitleView(i).paint.isFakeBoldText =
                        i == position
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        // Tab data is set before the getTitleView calls below. Those calls style tab 0 as selected
        // by hand, because the listeners only restyle on a later change.
        requireView().findViewById<CommonCustomTabLayout>(R.id.homeTabLayout).setTabData(mTabEntities)
        requireView().findViewById<CommonCustomTabLayout>(R.id.homeTabLayout).getTitleView(0).paint.isFakeBoldText =
            true
        requireView().findViewById<CommonCustomTabLayout>(R.id.homeTabLayout).getTitleView(0)
            .setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19f)
        requireView().findViewById<ViewPager>(R.id.homeViewPager).currentItem = 0
        requireView().findViewById<CommonCustomTabLayout>(R.id.homeTabLayout).setOnTabSelectListener(object :
            OnTabSelectListener {
            // A tap moves the pager. When the page actually changes, the pager's onPageSelected
            // runs the same restyling again, with the same result.
            override fun onTabSelect(position: Int) {
                requireView().findViewById<ViewPager>(R.id.homeViewPager).currentItem = position
                for ((i, _) in mTabEntities.withIndex()) {
                    requireView().findViewById<CommonCustomTabLayout>(R.id.homeTabLayout).getTitleView(i)
                        .setTextSize(TypedValue.COMPLEX_UNIT_DIP, if (i == position) 19f else 15f)
                    requireView().findViewById<CommonCustomTabLayout>(R.id.homeTabLayout).getTitleView(i).paint.isFakeBoldText =
                        i == position
                }
            }

            override fun onTabReselect(position: Int) {}
        })
    }

    /**
     * The first home load happens here; later loads come from refreshLoad.
     */
    override fun initData() {
        homeIndex()
    }

    override fun addListener() {
        // 500毫秒内防止重复点击
        val memberView = requireView().findViewById<View>(R.id.homeTopMemberIv)
        memberView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // A click passes only if more than 500 ms have passed since the last accepted click,
            // and Checkable views always pass. For example, with clicks at 1000 and 1300 ms the
            // second is dropped (300 is not more than 500). The stored time stays 1000, so a third
            // click at 1600 passes (600).
            if (currentTimeMillis - memberView.getLastClickTime() > 500L || memberView is Checkable) {
                memberView.setLastClickTime(currentTimeMillis)
                startActivity(VipActivity::class.java)
            }
        }
        val serviceView = requireView().findViewById<View>(R.id.homeTopServiceIv)
        serviceView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - serviceView.getLastClickTime() > 500L || serviceView is Checkable) {
                serviceView.setLastClickTime(currentTimeMillis)
                startActivity(ContactUsActivity::class.java)
            }
        }
        val searchView = requireView().findViewById<View>(R.id.homeTopInputSearch)
        searchView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - searchView.getLastClickTime() > 500L || searchView is Checkable) {
                searchView.setLastClickTime(currentTimeMillis)
                startActivity(CloudCheckActivity::class.java)
            }
        }
        // Only proceeds when CheckDoubleUtils.isFastClick returns true. The tapped category's
        // module, mdata and text are handed to ActivityUtil.
        homeCenterAdapter.setOnItemClickListener{_,_,position->
            // 防止重复点击
            if (CheckDoubleUtils.isFastClick()) {
                val bean = homeCenterAdapter.data[position]
                ActivityUtil.startActivity(requireActivity() as BaseActivity,bean.module,bean.mdata,bean.text)
            }
        }
        homeCenterCenterAdapter.setOnItemClickListener{_,_,position->
            // 防止重复点击
            if (CheckDoubleUtils.isFastClick()) {
                val bean = homeCenterCenterAdapter.data[position]
                ActivityUtil.startActivity(requireActivity() as BaseActivity,bean.module,bean.mdata,bean.text)
            }
        }
        // Tapping the content child or the whole row opens the same detail screen. It passes
        // requestType "1", the item id and the whole item serialised to JSON under "content".
        homeBottomAdapter.addChildClickViewIds(R.id.itemSpreadListContent)
        homeBottomAdapter.setOnItemChildClickListener { _, _, position ->
            // 防止重复点击
            if (CheckDoubleUtils.isFastClick()) {
                val bundle = Bundle()
                bundle.putString("requestType", "1")
                bundle.putString("id", homeBottomAdapter.data[position].id)
                bundle.putString("content", GsonUtils.toJson(homeBottomAdapter.data[position]))
                startActivity(SpreadDetailsActivity::class.java, bundle)
            }
        }
        homeBottomAdapter.setOnItemClickListener{_,_,position->
            // 防止重复点击
            if (CheckDoubleUtils.isFastClick()) {
                val bundle = Bundle()
                bundle.putString("requestType", "1")
                bundle.putString("id", homeBottomAdapter.data[position].id)
                bundle.putString("content", GsonUtils.toJson(homeBottomAdapter.data[position]))
                startActivity(SpreadDetailsActivity::class.java, bundle)
            }
        }
    }

    /**
     * Reloads the home data and also asks both tab fragments to reload, so one pull refreshes the
     * whole page.
     */
    override fun refreshLoad() {
        homeIndex()
        hot.refreshLoad()
        near.refreshLoad()
    }

    /**
     * Refreshes only the nearby tab and leaves the home data and hot tab alone. hot and near must
     * already be set by initView.
     */
    fun getNearData(){
        near.refreshLoad()
    }

    /**
     * Runs the response through NetTransformer and this page's refresh transformer. On success it
     * stores the response before drawing it. On failure it only shows the message, so the screen
     * keeps whatever the last load drew.
     */
    private fun homeIndex() {
        RetrofitManager.service.homeIndex()
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<HomeIndexBean>() {
                override fun onSuccess(result: HomeIndexBean) {
                    homeData = result
                    sethHomeIndex()
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

            })
    }

    /**
     * The version check starts before the null test, so it runs on every call, even when homeData
     * is null and nothing else is drawn.
     */
    private fun sethHomeIndex() {
        //判断升级
       getCheckVersion()

        homeData?.let { data->
           requireView().findViewById<BannerIndicatorView>(R.id.homeTopIndicator).visibility =
               if (data.advert.size <= 1) View.GONE else View.VISIBLE
           requireView().findViewById<BannerIndicatorView>(R.id.homeTopIndicator).initIndicatorCount(data.advert.size)
           // Each load gives the banner a fresh adapter over a new mutable copy of the advert
           // list.
           val adapter = HomeTopBannerAdapter(requireContext(),data.advert.toMutableList())
           requireView().findViewById<Banner<HomeIndexBean.Advert,HomeTopBannerAdapter>>(R.id.homeTopBanner).setAdapter(adapter)
           // Here data is the tapped advert, not the home response. Only its module and mdata are
           // passed; no text, unlike the category items.
           requireView().findViewById<Banner<HomeIndexBean.Advert,HomeTopBannerAdapter>>(R.id.homeTopBanner).setOnBannerListener { data, position ->
               // 防止重复点击
               if (CheckDoubleUtils.isFastClick()) {
                   ActivityUtil.startActivity(requireActivity() as BaseActivity,data.module,data.mdata)
               }
           }
           // Keeps the indicator dot in step with the banner page that is showing.
           requireView().findViewById<Banner<HomeIndexBean.Advert,HomeTopBannerAdapter>>(R.id.homeTopBanner).addOnPageChangeListener(object :OnPageChangeListener{
               override fun onPageScrolled(
                   position: Int,
                   positionOffset: Float,
                   positionOffsetPixels: Int,
               ) {
               }

               override fun onPageSelected(position: Int) {
                   requireView().findViewById<BannerIndicatorView>(R.id.homeTopIndicator).changeIndicator(position)
               }

               override fun onPageScrollStateChanged(state: Int) {
               }
           })

            // Titles are joined with three spaces. For example, "A" and "B" become "A   B". An
            // empty notice list leaves empty text.
            listMarquee2.delete(0, listMarquee2.length)
            data.notice.forEachIndexed { _, element ->
                if (listMarquee2.isNotEmpty()) {
                    listMarquee2.append("   ")
                }
                listMarquee2.append(element.title)//循环是动态添加消息
            }
            // A TextView scrolls as a marquee only when it is single-line and selected, so all of
            // these flags are set before the text.
            requireView().findViewById<TextView>(R.id.homeNoticeView).isSingleLine = true
            requireView().findViewById<TextView>(R.id.homeNoticeView).ellipsize = TextUtils.TruncateAt.MARQUEE
            requireView().findViewById<TextView>(R.id.homeNoticeView).isSelected = true
            requireView().findViewById<TextView>(R.id.homeNoticeView).isFocusable = true
            requireView().findViewById<TextView>(R.id.homeNoticeView).isFocusableInTouchMode = true
            requireView().findViewById<TextView>(R.id.homeNoticeView).text = listMarquee2.toString()

            // setList replaces the whole category grid with this load's categories.
            homeCenterAdapter.setList(data.category)
            // The first sub-category fills the left picture and the second the right-top picture.
            // Entries after index 1 are not used here. When a load has fewer entries, the unused
            // slot keeps its earlier image and click listener.
            if (data.sub_category.size >= 1) {
                val bean = data.sub_category[0]
                GlideUtil.load(requireContext(),bean.icon,requireView().findViewById(R.id.homeCenterLeftPic))
                val leftPicView = requireView().findViewById<View>(R.id.homeCenterLeftPic)
                leftPicView.setOnClickListener {
                    val currentTimeMillis = System.currentTimeMillis()
                    // Uses the same 500 ms guard as the top icons in addListener.
                    if (currentTimeMillis - leftPicView.getLastClickTime() > 500L || leftPicView is Checkable) {
                        leftPicView.setLastClickTime(currentTimeMillis)
                        ActivityUtil.startActivity(requireActivity() as BaseActivity,bean.module,bean.mdata,bean.text)
                    }
                }
            }
            if (data.sub_category.size >= 2) {
                val bean = data.sub_category[1]
                GlideUtil.load(requireContext(),bean.icon,requireView().findViewById(R.id.homeCenterRightTopPic))
                val rightTopPicView = requireView().findViewById<View>(R.id.homeCenterRightTopPic)
                rightTopPicView.setOnClickListener {
                    val currentTimeMillis = System.currentTimeMillis()
                    if (currentTimeMillis - rightTopPicView.getLastClickTime() > 500L || rightTopPicView is Checkable) {
                        rightTopPicView.setLastClickTime(currentTimeMillis)
                        ActivityUtil.startActivity(requireActivity() as BaseActivity,bean.module,bean.mdata,bean.text)
                    }
                }
            }


        }
    }

    /**
     * Unlike homeIndex, this also applies the status-view transformer. It hands the items to
     * loadList, then enables load-more only when the response's has flag is set.
     */
    private fun loadListSupply(params: HashMap<String, Any>) {
        RetrofitManager.service.supplyCategoryLists(params)
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<DemandSupplyMyList>() {
                override fun onSuccess(result: DemandSupplyMyList) {
                    loadList(result.data)
                    requireView().findViewById<SmartRefreshLayout>(R.id.homeSmartRefresh).setEnableLoadMore(result.has)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

            })
    }

    /**
     * The parameter shadows the hot field. The base-class page decides the mode: page 1 replaces
     * the list and any later page appends. An empty result shows the empty view and leaves the
     * current rows as they are.
     */
    fun loadList(hot: List<Hot>) {
        if (hot.isNotEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.homeEmptyIV).visibility = View.GONE
            if (page == 1) {
                homeBottomAdapter.setList(hot)
            } else {
                homeBottomAdapter.addData(hot)
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.homeEmptyIV).visibility = View.VISIBLE
        }
    }

    /**
     * There is no refresh transformer here, so this request does not drive the refresh indicator,
     * and a failure is ignored silently.
     */
    private fun getCheckVersion() {
        RetrofitManager.service.getCheckVersion()
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<CheckVersionBean>() {
                override fun onSuccess(result: CheckVersionBean) {
                    getCheckVersionSuccess(result)
                }

                override fun onFail(msg: String) {
                }
            })
    }

    /**
     * A verify value of 1 hides the member icon and the centre layout, and any other value shows
     * them. news equal to 1 opens the update dialog.
     */
    fun getCheckVersionSuccess(result: CheckVersionBean) {
        Common.showModule = result.verify
        if (Common.showModule == 1){
            requireView().findViewById<ImageView>(R.id.homeTopMemberIv).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.homeCenterLayout).visibility = View.GONE
        }else{
            requireView().findViewById<ImageView>(R.id.homeTopMemberIv).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.homeCenterLayout).visibility = View.VISIBLE
        }
        if (result.news == 1) {
            setUpDataV(result)
        }
    }

    /**
     * The progress popup is built here but only shown once the download starts. Neither popup can
     * be dismissed by tapping outside or pressing back.
     */
    private fun setUpDataV(result: CheckVersionBean) {
        val upDataProgress = UpDataProgressPopupWindow(requireActivity())
        val upDataProgressPopup = XPopup.Builder(requireActivity())
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(false)
            .isDestroyOnDismiss(true)
            .asCustom(upDataProgress)
        val windowPopup = UpDataVPopupWindow(requireActivity(), result.info, result.version, result.force,
            object :CallBackListener{
                override fun onListener(data: Any) {
                    // Runs when the dialog's callback fires; the data argument is not used. The
                    // APK is saved under the app's external files path.
                    XUpdate.newBuild(requireActivity()).apkCacheDir(PathUtils.getExternalAppFilesPath()).build()
                        .download(result.version_url, object : OnFileDownloadListener {
                            override fun onStart() {
                                // Keeps the progress popup from being shown a second time if the
                                // download start is reported again.
                                if (!upDataProgress.isShow()) {
                                    upDataProgressPopup.show()
                                }
                            }

                            override fun onProgress(progress: Float, total: Long) {
                                // progress is a fraction, scaled to a whole percent. For example,
                                // 0.425 becomes 42.
                                upDataProgress.setProgress((progress * 100).toInt())
                            }

                            override fun onCompleted(file: File): Boolean {
                                if (upDataProgressPopup.isShow) {
                                    upDataProgressPopup.dismiss()
                                }
                                // The progress popup is closed before installation is started
                                // explicitly on the downloaded file.
                                ToastUtils.showShort("新版本下载成功")
                                _XUpdate.startInstallApk(requireActivity(), file)
                                return false
                            }

                            override fun onError(throwable: Throwable) {
                                // A failed download only shows a message and closes the progress
                                // popup.
                                ToastUtils.showShort("新版本下载失败")
                                if (upDataProgressPopup.isShow) {
                                    upDataProgressPopup.dismiss()
                                }
                            }

                        })
                }

            })
        // Only the version dialog is shown here; the progress popup waits for onStart.
        XPopup.Builder(requireActivity())
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(false)
            .isDestroyOnDismiss(true)
            .asCustom(windowPopup).show()
    }

    /**
     * Ties the refresh indicator to this page's SmartRefreshLayout. homeIndex and loadListSupply
     * both use it.
     */
    override fun <VT> getRefreshTransformer(): ObservableTransformer<VT, VT>? {
        return SmartRefreshTransformer(
            requireView().findViewById<SmartRefreshLayout>(R.id.homeSmartRefresh)
        )
    }

    companion object {
        /**
         * Returns a new instance with no arguments; all content is loaded after the view is
         * created.
         */
        fun getInstance(): HomeFragment {
            return HomeFragment()
        }
    }
}
