/*
 * Builds a screen that hosts a ViewPager of child fragments kept in step with a tab bar. initView
 * fills mTabEntities and fragments in parallel, so tab i shows fragment i. It then wires a page
 * listener and a tab listener, and each one moves the other control and restyles every title. The
 * selected title is 19dp and fake-bold, and the others are 15dp and regular.
 */
package com.hd.qiyuanke

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.gartetix.lib_base.base.BaseFragment
import com.gartetix.lib_base.base.BaseFragmentAdapter
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.hd.qiyuanke.source.SourceDataFragment
import com.hd.qiyuanke.source.SourceRegulateFragment
import kotlinx.android.synthetic.main.fragment_source.*

class SourceFragment : BaseFragment() {
    companion object {
        fun getInstance(): SourceFragment {
            return SourceFragment()
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_source
    }
    private lateinit var sourceRegulateFragment: SourceRegulateFragment //客源调节
    private var sourceDataFragment: SourceDataFragment? = null //数据统计
    override fun initData() {}
    private val mTabEntities = ArrayList<CustomTabEntity>()
    private var fragments = ArrayList<Fragment>()
    override fun initView(savedInstanceState: Bundle?, rootView: View) {
        rxTitle.setTitle("客源管理")
        rxTitle.setLeftIconVisibility(false)
        rxTitle.rootLayout.setBackgroundColor(Color.parseColor("#ffffff"))
        mTabEntities.add(TabEntity("客源管理", R.drawable.wan_select))
        sourceRegulateFragment = SourceRegulateFragment.getInstance()
        fragments.add(sourceRegulateFragment)

        // The limit equals the tab count, so switching pages destroys none of them; with the
        // single tab added above it is 1.
        sourceViewPager.setOffscreenPageLimit(mTabEntities.size)
        sourceViewPager.setAdapter(BaseFragmentAdapter(childFragmentManager, fragments)) //为ViewPager设置适配器
        sourceViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Runs when the selected page changes by swipe or by setCurrentItem. It mirrors the
            // index onto the tab bar and restyles all titles.
            override fun onPageSelected(index: Int) {
                sourceTabLayout.setCurrentTab(index)
                mTabEntities.forEachIndexed { i, _ ->
                    sourceTabLayout.getTitleView(i)
                            .setTextSize(TypedValue.COMPLEX_UNIT_DIP, if (i == index) 19F else 15F)
                    sourceTabLayout.getTitleView(i).paint.isFakeBoldText = i == index
                }
            }
            override fun onPageScrollStateChanged(index: Int) {}
        })
        sourceTabLayout.setTabData(mTabEntities)
        // Tab 0 is styled as selected by hand because setCurrentItem(0) below leaves the page
        // unchanged and so fires no onPageSelected.
        sourceTabLayout.getTitleView(0).paint.isFakeBoldText = true
        sourceTabLayout.getTitleView(0).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19F)
        sourceViewPager.setCurrentItem(0)
        sourceTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            // A tab click moves the pager, which then fires onPageSelected with the same index, so
            // both listeners apply the same styling.
            override fun onTabSelect(i: Int) {
                sourceViewPager.setCurrentItem(i)
                mTabEntities.forEachIndexed { index, _ ->
                    sourceTabLayout.getTitleView(index)
                            .setTextSize(TypedValue.COMPLEX_UNIT_DIP, if (index == i) 19F else 15F)
                    sourceTabLayout.getTitleView(index).paint.isFakeBoldText = index == i
                }
            }

            // Tapping the tab that is already selected does nothing.
            override fun onTabReselect(position: Int) {
            }
        })
    }

}
