/*
 * Shows two friend lists in a ViewPager with tabs. TeamUserFragment instances 0 and 1 pair by
 * index with the two tabText labels.
 */
package com.hd.qiyuanke.mine

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.BaseFragmentAdapter
import com.gartetix.lib_base.view.TitleView
import com.hd.qiyuanke.R
import com.hd.qiyuanke.mine.fragment.TeamUserFragment
import kotlinx.android.synthetic.main.activity_team.*

class TeamActivity : BaseActivity() {

    private val tabText = arrayOf("直推用户", "间推用户")
    private val fragments: MutableList<Fragment> = mutableListOf()

    override fun getLayoutId(): Int {
        return R.layout.activity_team
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle("我的好友")

        // Clearing first avoids duplicate pages if initView runs again on this instance.
        fragments.clear()

        fragments.add(TeamUserFragment.getInstance(0))
        fragments.add(TeamUserFragment.getInstance(1))
        teamViewPager.adapter = BaseFragmentAdapter(supportFragmentManager, fragments)
        // A limit of 2 keeps both pages alive, so switching tabs does not recreate either list.
        teamViewPager.offscreenPageLimit = fragments.size
        teamTabLayout.setViewPager(teamViewPager, tabText)
        // Only the first tab's title is bolded here. Nothing shown re-bolds on tab change.
        teamTabLayout.getTitleView(0).paint.isFakeBoldText = true // 字体加粗
    }

    override fun initData(bundle: Bundle?) {

    }


}
