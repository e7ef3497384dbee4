/*
 * Builds a tabbed screen from a category index fetched once in initData. On success, one tab title
 * and one CloudLockGuestFragment are created for each category, in the same order, and both are
 * bound to the ViewPager and tab layout. The tab listener and the page listener both restyle the
 * titles: the selected one is 19dip and the rest are 15dip. Only a page change also makes the
 * selected title bold and moves the tab.
 */
package com.hd.qiyuanke.home.cloudLock

import android.os.Bundle
import android.util.TypedValue
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.BaseFragmentAdapter
import com.gartetix.lib_base.bean.LockCustomerIndexBean
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.flyco.tablayout.listener.OnTabSelectListener
import com.hd.qiyuanke.R
import kotlinx.android.synthetic.main.activity_cloud_lock_guest.*

class CloudLockGuestActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_cloud_lock_guest
    }

    override fun initView(savedInstanceState: Bundle?) {
        rxTitle.setTitle("云端锁客")
    }

    override fun initData(intentBundle: Bundle?) {
        getLockCustomerIndex()
    }

    private val fragments = mutableListOf<Fragment>()
    private val tabText = ArrayList<String>()
    override fun addListener() {
    }

    // The request is composed with bindUntilOnDestroyEvent. A failure only shows a short toast and
    // leaves the pager without an adapter.
    private fun getLockCustomerIndex() {
        RetrofitManager.service.getLockCustomerIndex()
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<LockCustomerIndexBean>() {
                override fun onSuccess(t: LockCustomerIndexBean) {
                    getLockCustomerIndex(t)
                }
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

            })

    }

    // tabText and fragments are appended to, not replaced, so index i of both lists comes from
    // category i. They line up with the pager only if this runs once per activity.
    fun getLockCustomerIndex(t: LockCustomerIndexBean) {
        t.category.forEach {
            tabText.add(it.text)
        }
        t.category.forEach {
            fragments.add(CloudLockGuestFragment.getInstance(it.id))
        }
        lockViewPager.adapter = BaseFragmentAdapter(supportFragmentManager, fragments)
        // With the limit equal to the page count, every page stays alive. For example, 4
        // categories give a limit of 4, so no fragment is dropped while swiping.
        lockViewPager.offscreenPageLimit = fragments.size
        //关联tabLayout和viewPager
        lockTabLayout.setViewPager(lockViewPager, tabText.toTypedArray())
        // Page 0 starts selected, and onPageSelected is not fired for the initial page, so its
        // title is enlarged here. This expects at least one category.
        lockTabLayout.getTitleView(0).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19f)
        lockTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            // A tap only changes sizes. Bold is left to onPageSelected.
            override fun onTabSelect(position: Int) {
                tabText.forEachIndexed { index, data ->
                    lockTabLayout.getTitleView(index).setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                        if (index == position) 19f else 15f)
                }
            }

            override fun onTabReselect(position: Int) {

            }

        })
        lockViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Swipes reach the tabs through this method. setCurrentTab moves the tab, then every
            // title is sized and bolded. For example, selecting position 2 of 3 gives 15, 15 and
            // 19 dip, with only the third title bold.
            override fun onPageSelected(position: Int) {
                lockTabLayout.setCurrentTab(position)
                tabText.forEachIndexed { index, data ->
                    lockTabLayout.getTitleView(index).setTextSize(TypedValue.COMPLEX_UNIT_DIP, if (index == position) 19f else 15f)
                    lockTabLayout.getTitleView(index).paint.isFakeBoldText = index == position
                }
            }

        })

    }

}
