/*
 * Shows a two-page screen that switches between a FansFragment page and a FollowFragment page,
 * with a tab strip kept in step with a ViewPager. initData reads the starting index from the
 * bundle key "tab", builds the tab entries and fragments in the same order, and wires the pager
 * and the tabs to each other in both directions. Each switch restyles the tab titles so that only
 * the selected one is enlarged and bold.
 */
package com.hd.qiyuanke.mine.follow

import android.os.Bundle
import android.util.TypedValue
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.BaseFragmentAdapter
import com.gartetix.lib_base.utils.singleClick
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.hd.qiyuanke.R
import com.hd.qiyuanke.TabEntity
import kotlinx.android.synthetic.main.activity_follow.*

class FollowActivity : BaseActivity() {
    // Starting page index, read from the launch bundle and defaulting to 0; only 0 and 1 match a
    // tab.
    private var tab:Int =0

    // Tab entries, in the same order as fragments, so tab index n and page index n show the same
    // content.
    private val mTabEntities: ArrayList<CustomTabEntity> = ArrayList()
    private lateinit var fansFragment: FansFragment
    private lateinit var followFragment: FollowFragment
    private var fragments = ArrayList<Fragment>()
    override fun initView(savedInstanceState: Bundle?) {
        followFinish.singleClick {
            finish()
        }

    }

    override fun initData(bundle: Bundle?) {
        // With no bundle, tab keeps its initial 0 and the first page opens.
        bundle?.also {
            tab = it.getInt("tab",0)
        }
        with(mTabEntities){
            add(TabEntity("粉丝", R.drawable.wan_select))
            add(TabEntity("关注", R.drawable.wan_select))
        }
        fansFragment = FansFragment.getInstance()
        followFragment = FollowFragment.getInstance()
        with(fragments) {
            add(fansFragment)
            add(followFragment)
        }
        with(followViewPager) {
            // A limit of 2 keeps both fragments alive while swiping, so neither page is rebuilt
            // when the user returns to it.
            offscreenPageLimit = mTabEntities.size
            adapter = BaseFragmentAdapter(supportFragmentManager, fragments)
            // The jump happens without animation and before the listener is added, so
            // onPageSelected does not run for the starting page; the title styling below covers
            // that case.
            setCurrentItem(tab,false)
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // A swipe moves the tab indicator, so the strip follows the pager.
                    followTabLayout.currentTab = position
                    // Selected tab title is larger and bold, the others normal
                    for (entity in mTabEntities.withIndex()) {
                        followTabLayout.getTitleView(entity.index)
                            .setTextSize(TypedValue.COMPLEX_UNIT_SP, if (entity.index == position) 19F else 15F)
                        followTabLayout.getTitleView(entity.index).paint.isFakeBoldText = entity.index == position
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
        }
        // setTabData must run before getTitleView, since the title views are only created from the
        // entries.
        followTabLayout.setTabData(mTabEntities)
        followTabLayout.currentTab=tab
        // Only the starting title is styled; the other title keeps its layout size until the first
        // switch. For example, with tab = 1 the second title becomes bold at 19sp and the first
        // stays unchanged.
        followTabLayout.getTitleView(tab).paint.isFakeBoldText=true
        followTabLayout.getTitleView(tab).setTextSize(TypedValue.COMPLEX_UNIT_SP, 19F)
        followTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // A tap moves the pager, which in turn fires onPageSelected and applies the same
                // styling there.
                followViewPager.currentItem = position
                for (entity in mTabEntities.withIndex()) {
                    followTabLayout.getTitleView(entity.index)
                        .setTextSize(TypedValue.COMPLEX_UNIT_SP, if (entity.index == position) 19F else 15F)
                    followTabLayout.getTitleView(entity.index).paint.isFakeBoldText = entity.index == position
                }
            }

            override fun onTabReselect(position: Int) {
            }
        })
    }

    override fun getLayoutId(): Int {
      return R.layout.activity_follow
    }


}
