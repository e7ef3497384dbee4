/*
 * Hosts a two-tab pager for the user's supply and demand listings, plus a publish menu shown as an
 * overlay. initData builds one MineSpreadChildFragment per tab and wires the ViewPager to the
 * SlidingTabLayout. It also keeps the title size and weight in step with the selected page.
 * addListener opens and closes the overlay, and can start SpreadPublishActivity with a type code.
 * Every click handler goes through the private clickWithTrigger extension.
 */
package com.hd.qiyuanke.mine.mineSpread

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.Checkable

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.BaseFragmentAdapter
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.gartetix.lib_base.view.TitleView
import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.hd.qiyuanke.R
import com.hd.qiyuanke.spread.SpreadPublishActivity

import kotlinx.android.synthetic.main.activity_mine_spread.*

class MineSpreadActivity: BaseActivity() {

    // Page order is tab order: index 0 is supply and index 1 is demand, matching tabText.
    private val fragments = mutableListOf<Fragment>()
    // The styling loops iterate over these titles, so their count must equal the number of
    // fragments.
    private val tabText = arrayOf("我的供应","我的求购")
    private lateinit var supply:MineSpreadChildFragment
    private lateinit var demand:MineSpreadChildFragment

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_spread
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle("我的推广")
    }

    override fun initData(bundle: Bundle?) {
        // Type "1" selects the supply list and "2" the demand list inside the fragment.
        supply = MineSpreadChildFragment.getInstance("1")
        demand = MineSpreadChildFragment.getInstance("2")
        fragments.add(supply)
        fragments.add(demand)
        findViewById<ViewPager>(R.id.mineSpreadViewPager).adapter = BaseFragmentAdapter(supportFragmentManager,fragments)
        // With two pages a limit of 2 keeps both fragments alive, so switching tabs does not
        // rebuild either list.
        findViewById<ViewPager>(R.id.mineSpreadViewPager).offscreenPageLimit = fragments.size
        findViewById<SlidingTabLayout>(R.id.mineSpreadTabLayout).setViewPager(findViewById(R.id.mineSpreadViewPager),tabText)
        // Tab 0 starts selected, so it gets the large bold style up front; the listeners only
        // restyle after a change.
        findViewById<SlidingTabLayout>(R.id.mineSpreadTabLayout).getTitleView(0).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19f)
        findViewById<SlidingTabLayout>(R.id.mineSpreadTabLayout).getTitleView(0).paint.isFakeBoldText = true
        findViewById<SlidingTabLayout>(R.id.mineSpreadTabLayout).setSnapOnTabClick(true)
        findViewById<SlidingTabLayout>(R.id.mineSpreadTabLayout)
            .setOnTabSelectListener(object : OnTabSelectListener {
                // Sets the selected title to 19dp and the rest to 15dp; for example, selecting
                // position 1 gives sizes 15 and 19.
                override fun onTabSelect(position: Int) {
                    tabText.forEachIndexed { index, _ ->
                        findViewById<SlidingTabLayout>(R.id.mineSpreadTabLayout).getTitleView(index).setTextSize(TypedValue.COMPLEX_UNIT_DIP, if (index == position) 19f else 15f)
                    }
                }
                override fun onTabReselect(p0: Int) {
                }
            })
        findViewById<ViewPager>(R.id.mineSpreadViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }
            // Swipes land here: the tab indicator is moved to the page, and each title is resized
            // and bolded so only the current one stands out.
            override fun onPageSelected(p0: Int) {
                findViewById<SlidingTabLayout>(R.id.mineSpreadTabLayout).currentTab = p0
                tabText.forEachIndexed { index:Int, _:String ->
                    findViewById<SlidingTabLayout>(R.id.mineSpreadTabLayout).getTitleView(index).setTextSize(TypedValue.COMPLEX_UNIT_DIP, if (index == p0) 19f else 15f)
                    findViewById<SlidingTabLayout>(R.id.mineSpreadTabLayout).getTitleView(index).paint.isFakeBoldText = index == p0
                }
            }
            override fun onPageScrollStateChanged(p0: Int) {
            }
        })
    }

    override fun addListener() {
        // The publish button hides itself and shows the overlay with close, buy and supply
        // choices; closing reverses this.
        mineSpreadPublish.clickWithTrigger {
            mineSpreadPublish.visibility = View.GONE
            mineSpreadPublishModel.visibility = View.VISIBLE
        }

        mineSpreadPublishClose.clickWithTrigger {
            mineSpreadPublishModel.visibility = View.GONE
            mineSpreadPublish.visibility = View.VISIBLE
        }

        // Both choices close the overlay first so it is not left open on return, then pass a code
        // under "buyAndSupply": "1" here and "2" for supply.
        mineSpreadPublishBuy.clickWithTrigger {
            mineSpreadPublishModel.visibility = View.GONE
            mineSpreadPublish.visibility = View.VISIBLE
            val bundle = Bundle()
            bundle.putString("buyAndSupply","1")
            startActivity(SpreadPublishActivity::class.java,bundle)
        }

        mineSpreadPublishSupply.clickWithTrigger {
            mineSpreadPublishModel.visibility = View.GONE
            mineSpreadPublish.visibility = View.VISIBLE
            val bundle = Bundle()
            bundle.putString("buyAndSupply","2")
            startActivity(SpreadPublishActivity::class.java,bundle)
        }
    }

    // Ignores repeated clicks within 500 ms, except on checkable views
    private fun View.clickWithTrigger(block: () -> Unit) {
        setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // The time of the last accepted click is read and written through the library helpers;
            // for example, clicks at 1000 and 1400 ms run only the first, and one at 1600 ms runs
            // again.
            if (currentTimeMillis - getLastClickTime() > 500L || this is Checkable) {
                setLastClickTime(currentTimeMillis)
                block()
            }
        }
    }

}
