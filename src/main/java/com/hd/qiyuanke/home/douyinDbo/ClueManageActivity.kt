/*
 * Hosts three clue-list pages in a ViewPager with a sliding tab strip, reusing the
 * activity_dy_merchant layout with its top area and create button hidden. initView sets the title
 * and hides those views, and initData builds one ClueManageFragment per platform key and connects
 * the pager to the tabs.
 */
package com.hd.qiyuanke.home.douyinDbo

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.BaseFragmentAdapter
import com.gartetix.lib_base.view.TitleView
import com.flyco.tablayout.SlidingTabLayout
import com.hd.qiyuanke.R
import com.lihang.ShadowLayout

class ClueManageActivity: BaseActivity() {
    private  val tabText = arrayOf("DY线索","KS线索","XHS线索")
    private val fragments:MutableList<Fragment> = ArrayList()
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle("线索管理")
        //隐藏顶部TAB
        findViewById<FrameLayout>(R.id.dyMerchantTop).visibility = View.GONE
        //隐藏创建任务按钮
        findViewById<ShadowLayout>(R.id.dyMerchantCreate).visibility = View.GONE

    }

    override fun initData(bundle: Bundle?) {
        // Indexes 0, 1 and 2 map to douyin, kuaishou and xiaohongshu in the same order as tabText,
        // so each tab title matches its page.
        for (i in 0..2){
            fragments.add(ClueManageFragment.getInstance(when(i){

                    0->{"douyin"}
                    1->{"kuaishou"}
                    2->{"xiaohongshu"}
                else ->{"douyin"}

            }))
        }
        findViewById<ViewPager>(R.id.dyMerchantViewPager).adapter = BaseFragmentAdapter(supportFragmentManager, fragments)
        // A limit equal to the page count, 3, means no page is torn down during swiping, so each
        // page keeps its loaded list.
        findViewById<ViewPager>(R.id.dyMerchantViewPager).offscreenPageLimit=fragments.size
        findViewById<SlidingTabLayout>(R.id.dyMerchantTabLayout).setViewPager(findViewById<ViewPager>(R.id.dyMerchantViewPager),tabText)
        findViewById<SlidingTabLayout>(R.id.dyMerchantTabLayout).setSnapOnTabClick(true)
        // Only the first tab title is made bold, and that is the page shown on open.
        findViewById<SlidingTabLayout>(R.id.dyMerchantTabLayout).getTitleView(0).paint.isFakeBoldText=true
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_dy_merchant
    }


}
