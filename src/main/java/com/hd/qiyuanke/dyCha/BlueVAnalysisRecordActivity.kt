/*
 * Shows the query history as two titled pages in a NoScrollViewPager, switched by two tab buttons.
 * initData builds one fragment per title and binds them to the pager, initView sets the title, and
 * addListener wires the tabs. Each tab click repaints both buttons so only the chosen one is blue
 * with white text, then jumps to its page without animation.
 */
package com.hd.qiyuanke.dyCha

import android.graphics.Color
import android.os.Bundle
import android.view.View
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

class BlueVAnalysisRecordActivity : BaseActivity() {

    /**
     * Only the count of these titles is used, which fixes the number of pages at two.
     */
    private val mTitles = arrayOf("全部", "未联系")
    private val fragments = ArrayList<Fragment>()

    override fun getLayoutId(): Int {
        return R.layout.activity_blue_v_analysis_record;
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Each page comes from the same argument-less getInstance() call, so no title or filter
        // reaches the fragments through this loop.
        for (item in mTitles) {
            fragments.add(BlueVAnalysisRecordFragment.getInstance())
        }
        findViewById<NoScrollViewPager>(R.id.blueVAnalysisRecordVp)
            .setAdapter(BaseFragmentAdapter(supportFragmentManager,fragments))
        // An offscreen limit equal to the fragment count keeps both pages alive, so switching tabs
        // does not rebuild them.
        findViewById<NoScrollViewPager>(R.id.blueVAnalysisRecordVp)
            .setOffscreenPageLimit(fragments.size)
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle("查询记录")
    }

    override fun addListener() {
        val allView = findViewById<ShadowLayout>(R.id.blueVAnalysisRecordAll)
        allView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // ignore repeated clicks within 500 ms
                val currentTimeMillis = System.currentTimeMillis()
                // An accepted click at 1000 ms blocks further clicks on this tab until after 1500
                // ms.
                if (currentTimeMillis - allView.getLastClickTime() > 500L || allView is Checkable) {
                    allView.setLastClickTime(currentTimeMillis)
                    findViewById<ShadowLayout>(R.id.blueVAnalysisRecordAll).setLayoutBackground(Color.parseColor("#3475FC"))
                    findViewById<TextView>(R.id.blueVAnalysisRecordAllTv).setTextColor(Color.parseColor("#FFFFFF"))
                    findViewById<ShadowLayout>(R.id.blueVAnalysisRecordUn).setLayoutBackground(Color.parseColor("#F1F5F4"))
                    findViewById<TextView>(R.id.blueVAnalysisRecordUnTv).setTextColor(Color.parseColor("#333333"))
                    // Index 0 matches the first title; false switches pages without a scroll
                    // animation.
                    findViewById<NoScrollViewPager>(R.id.blueVAnalysisRecordVp).setCurrentItem(0, false)
                }
            }
        })
        val unView = findViewById<ShadowLayout>(R.id.blueVAnalysisRecordUn)
        unView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // ignore repeated clicks within 500 ms
                val currentTimeMillis = System.currentTimeMillis()
                // Mirror of the first tab, with the colors swapped and page index 1.
                if (currentTimeMillis - unView.getLastClickTime() > 500L || unView is Checkable) {
                    unView.setLastClickTime(currentTimeMillis)
                    findViewById<ShadowLayout>(R.id.blueVAnalysisRecordUn).setLayoutBackground(Color.parseColor("#3475FC"))
                    findViewById<TextView>(R.id.blueVAnalysisRecordUnTv).setTextColor(Color.parseColor("#FFFFFF"))
                    findViewById<ShadowLayout>(R.id.blueVAnalysisRecordAll).setLayoutBackground(Color.parseColor("#F1F5F4"))
                    findViewById<TextView>(R.id.blueVAnalysisRecordAllTv).setTextColor(Color.parseColor("#333333"))
                    findViewById<NoScrollViewPager>(R.id.blueVAnalysisRecordVp).setCurrentItem(1, false)
                }
            }
        })
    }
}
