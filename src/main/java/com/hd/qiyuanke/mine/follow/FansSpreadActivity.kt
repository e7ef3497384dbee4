/*
 * Shows one user's promotion posts in two swipeable pages, supply and purchase requests, with a
 * tab strip above them. The user id comes from the bundle given to initData and is passed to both
 * child fragments, which load their own lists. The tab strip and the pager are bound to each
 * other. The page-change listener moves the current tab back to the pager's position and restyles
 * every title, so the selected title is 19dp and bold and the others are 15dp and plain.
 */
package com.hd.qiyuanke.mine.follow

import android.os.Bundle
import android.util.TypedValue
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.BaseFragmentAdapter
import com.flyco.tablayout.listener.OnTabSelectListener
import com.hd.qiyuanke.R

import kotlinx.android.synthetic.main.activity_mine_spread.*

class FansSpreadActivity:BaseActivity() {
    // Page order here matches tabText: index 0 is the supply page (type "1") and index 1 is the
    // demand page (type "2").
    private val fragments:MutableList<Fragment> = ArrayList()
    private lateinit var supply: FansSpreadChildFragment
    private lateinit var demand: FansSpreadChildFragment

    // Each index must line up with fragments, because both listeners loop over this array to
    // restyle one title view per page.
    private var tabText = arrayOf(
        "供应",
        "求购",
    )


    override fun initView(savedInstanceState: Bundle?) {
        rxTitle.setTitle("他的推广")
    }

    override fun initData(bundle: Bundle?) {

        // Everything below runs only when a bundle is passed; with a null bundle no pages, adapter
        // or listeners are set up.
        bundle?.apply {
            // A missing userId becomes an empty string and is passed unchanged to both pages.
            val userId = bundle.getString("userId","")
            supply = FansSpreadChildFragment.getInstance("1",userId)
            demand = FansSpreadChildFragment.getInstance("2",userId)

            fragments.add(supply)
            fragments.add(demand)

            val fragmentAdapter = BaseFragmentAdapter(supportFragmentManager, fragments)
            mineSpreadViewPager.adapter = fragmentAdapter
            // With a limit of 2, both pages stay alive, so switching tabs does not rebuild a page
            // and reload its list.
            mineSpreadViewPager.offscreenPageLimit = fragments.size
            mineSpreadTabLayout.setViewPager(mineSpreadViewPager, tabText)
            // The first tab gets the selected style by hand, because no listener fires for the
            // starting page.
            mineSpreadTabLayout.getTitleView(0).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19f)
            mineSpreadTabLayout.getTitleView(0).paint.isFakeBoldText = true
            mineSpreadTabLayout.setSnapOnTabClick(true)
            mineSpreadTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
                // Only the text size is set here; the bold state is updated in onPageSelected when
                // the pager moves.
                override fun onTabSelect(position: Int) {
                    tabText.forEachIndexed { index, _ ->

                        mineSpreadTabLayout.getTitleView(index)
                            .setTextSize(
                                TypedValue.COMPLEX_UNIT_DIP,
                                if (index == position) 19f else 15f
                            )

                    }

                }

                override fun onTabReselect(position: Int) {
                }
            })
            mineSpreadViewPager.addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // Keeps the strip in step when the user swipes instead of tapping a tab.
                    mineSpreadTabLayout.currentTab = position
                    tabText.forEachIndexed { index, _ ->


                        mineSpreadTabLayout.getTitleView(index)
                            .setTextSize(
                                TypedValue.COMPLEX_UNIT_DIP,
                                if (index == position) 19f else 15f
                            )
                        // The bold state is true only for the selected index, so the previously
                        // bold title is cleared in the same pass.
                        mineSpreadTabLayout.getTitleView(index).paint.isFakeBoldText =
                            index == position

                    }

                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
        }
    }

    // The publish button is hidden because this screen shows another user's posts.
    override fun addListener() {
        //隐藏掉按钮
        mineSpreadPublish.visibility = View.GONE
    }

    override fun getLayoutId() = R.layout.activity_mine_spread
}
