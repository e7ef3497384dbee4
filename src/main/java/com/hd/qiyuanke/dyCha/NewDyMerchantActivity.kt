/*
 * Shows merchant results behind a row of four tab buttons, each a ShadowLayout with a label, over
 * a pager. initView builds one fragment per entry in mTitles and keeps all of them loaded through
 * offscreenPageLimit. initData collects the tab layouts and their labels in matching order, and
 * addListener gives each collected tab a click handler that calls showPage with its index.
 * showPage recolors every tab and jumps the pager to that index.
 */
package com.hd.qiyuanke.dyCha

import android.graphics.Color
import android.os.Bundle
import android.widget.Checkable
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.BaseFragmentAdapter
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.gartetix.lib_base.view.NoScrollViewPager
import com.gartetix.lib_base.view.TitleView
import com.hd.qiyuanke.R
import com.lihang.ShadowLayout

/**
 * 新版抖音商户界面
 */
class NewDyMerchantActivity : BaseActivity() {

    /**
     * The length of mTitles sets how many fragments initView creates.
     */
    private val mTitles =
        arrayOf(
            "全部"
        )
    private val fragments = ArrayList<Fragment>()
    private val shadowLayouts = ArrayList<ShadowLayout>()

    /**
     * Must hold one label for each entry in shadowLayouts, at the same index, because showPage
     * reads textViews[index] for each layout.
     */
    private val textViews = ArrayList<TextView>()

    override fun getLayoutId(): Int = R.layout.activity_a_tiktok_merchant

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle("抖音商户")
        mTitles.forEach {
            fragments.add(NewDyMerchantFragment.getInstance())
        }
        val pagerAdapter = BaseFragmentAdapter(supportFragmentManager, fragments)
        findViewById<NoScrollViewPager>(R.id.dyMerchantVp).adapter = pagerAdapter
        // A limit equal to the fragment count keeps every page loaded when switching.
        findViewById<NoScrollViewPager>(R.id.dyMerchantVp).offscreenPageLimit =
            fragments.size
    }

    override fun initData(bundle: Bundle?) {
        shadowLayouts.add(findViewById(R.id.dyMerchantAll))
        shadowLayouts.add(findViewById(R.id.dyMerchantQuery))
        shadowLayouts.add(findViewById(R.id.dyMerchantQueryFinish))
        shadowLayouts.add(findViewById(R.id.dyMerchantQueryFail))


        textViews.add(findViewById(R.id.dyMerchantAllTv))
        textViews.add(findViewById(R.id.dyMerchantQueryTv))
        textViews.add(findViewById(R.id.dyMerchantQueryFinishTv))
        textViews.add(findViewById(R.id.dyMerchantQueryFailTv))
    }

    override fun addListener() {
        // Iterates shadowLayouts, so it attaches nothing unless initData has already filled that
        // list.
        shadowLayouts.forEachIndexed { index, shadowLayout ->
            shadowLayout.setOnClickListener {
                // Ignore clicks within 500 ms of the previous one
                val currentTimeMillis = System.currentTimeMillis()
                // A Checkable layout skips the 500 ms window and is handled on every click.
                if (currentTimeMillis - shadowLayout.getLastClickTime() > 500L || shadowLayout is Checkable) {
                    shadowLayout.setLastClickTime(currentTimeMillis)
                    showPage(index)
                }
            }
        }
    }

    fun showPage(position: Int) {
        shadowLayouts.forEachIndexed { index, layout ->
            val view = textViews[index]
            if (position == index) {
                layout.setLayoutBackground(Color.parseColor("#3475FC"))
                view.setTextColor(Color.parseColor("#FFFFFF"))
            } else {
                layout.setLayoutBackground(Color.parseColor("#F1F5F4"))
                view.setTextColor(Color.parseColor("#333333"))
            }
        }
        // Passing false switches pages without a scroll animation.
        findViewById<NoScrollViewPager>(R.id.dyMerchantVp).setCurrentItem(position, false)
    }
}
