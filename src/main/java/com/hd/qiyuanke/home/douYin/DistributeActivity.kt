/*
 * Shows three DistributeFragment pages in a ViewPager linked to a tab strip, and opens
 * ShortVideoPushTaskActivity from the title bar's right-hand text. initView fills the fragment
 * list and binds the adapter and tabs. initData then attaches the title click handler.
 */
package com.hd.qiyuanke.home.douYin

import android.graphics.Color
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.SizeUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.BaseFragmentAdapter
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.hd.qiyuanke.R
import kotlinx.android.synthetic.main.activity_short_video_distribute.*

class DistributeActivity : BaseActivity() {

    private val fragments = mutableListOf<Fragment>()

    // Labels are matched to pages by index, so this order must follow the add order in initView.
    private val tabText = arrayOf("全部任务", "待发布", "已发布")

    // Pages are added as all, wait, have, giving type strings 0, 1, 2 in tab order.
    private val all by lazy {
        DistributeFragment.getInstance(
            "0"
        )
    }
    private val have by lazy {
        DistributeFragment.getInstance(
            "2"
        )
    }
    private val wait by lazy {
        DistributeFragment.getInstance(
            "1"
        )
    }

    override fun initView(savedInstanceState: Bundle?) {

        rxTitle.setTitle("一键分发")
        rxTitle.setRightText("发布视频")
        rxTitle.setRightTextVisibility(true)
        rxTitle.setRightTextColor(Color.parseColor("#0055FF"))
        rxTitle.setRightTextSize(SizeUtils.dp2px(15f))

        fragments.add(all)
        fragments.add(wait)
        fragments.add(have)

        distributeViewPager.adapter = BaseFragmentAdapter(supportFragmentManager, fragments)
        // The limit equals the page count, 3, so every page stays alive instead of being recreated
        // on swipe.
        distributeViewPager.offscreenPageLimit = fragments.size


        distributeTabLayout.setViewPager(distributeViewPager, tabText)
        distributeTabLayout.setSnapOnTabClick(true)

    }

    override fun initData(bundle: Bundle?) {

        rxTitle.setRightOnClickListener {
            // The launch happens only when isFastClick() returns true.
            if (CheckDoubleUtils.isFastClick()) {
                //发布视频
                startActivity(ShortVideoPushTaskActivity::class.java)
            }
        }

    }

    override fun getLayoutId(): Int = R.layout.activity_short_video_distribute
}
