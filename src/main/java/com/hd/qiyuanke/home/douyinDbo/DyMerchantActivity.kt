/*
 * Shows three tabbed DyMerchantFragment pages for one platform, reloads them on a repeating
 * countdown, and shows a count of items created today. initData reads the title and platform from
 * the bundle, builds the fragments in tab order, wires the pager and tab strip, then starts the
 * countdown and the task-info request. Each countdown completion reloads every fragment and starts
 * a new countdown. The platform value flows into the fragments, the create screen and the request
 * map.
 */
package com.hd.qiyuanke.home.douyinDbo

import android.graphics.Color
import android.os.Bundle
import android.widget.Checkable
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.BaseFragmentAdapter
import com.gartetix.lib_base.bean.TaskInfoBean
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.DyMerchantCountDownManager
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.R
import kotlinx.android.synthetic.main.activity_dy_merchant.*

class DyMerchantActivity : BaseActivity() {
    // Labels pair with the fragments list by position, so both must keep the same order.
    private val tabText = arrayOf("采集中", "已完成", "暂停")
    private  val fragments: MutableList<DyMerchantFragment> = ArrayList()
    private var title: String? = ""
    // Stays an empty string when no bundle arrives, because it is only overwritten inside the null
    // check below.
    var platform: String?=""
    override fun getLayoutId(): Int {
        return R.layout.activity_dy_merchant
    }

    override fun initView(savedInstanceState: Bundle?) {
        rxTitle.setRightTextVisibility(true)
        rxTitle.setRightText("线索管理")
        rxTitle.setRightTextSize(SizeUtils.dp2px(15f))
        rxTitle.setRightTextColor(Color.parseColor("#3475FC"))
        lifecycle.addObserver(DyMerchantCountDownManager.getInstance())
    }

    override fun initData(bundle: Bundle?) {
        if(bundle!=null){
            // A bundle missing either key falls back to the given default rather than null.
            title=bundle.getString("title","DY商户")
            platform=bundle.getString("platform","douyin")
            rxTitle.setTitle(title)
        }
        // The arguments 1, 2, 0 line up with tabText by position, so the first tab gets 1, the
        // second 2 and the third 0.
        fragments.add(
            DyMerchantFragment.getInstance(
                1,
                platform!!
            )
        )
        fragments.add(
            DyMerchantFragment.getInstance(
                2,
                platform!!
            )
        )
        fragments.add(
            DyMerchantFragment.getInstance(
                0,
                platform!!
            )
        )
        dyMerchantViewPager.adapter = BaseFragmentAdapter(supportFragmentManager, fragments)
        // A limit of 3 keeps every page alive off screen, so each fragment still exists when the
        // countdown asks it to reload.
        dyMerchantViewPager.offscreenPageLimit=fragments.size
        dyMerchantTabLayout.setViewPager(dyMerchantViewPager, tabText)
        dyMerchantTabLayout.setSnapOnTabClick(true)
        // Only the first tab's title is bolded, since it is the page selected at start.
        dyMerchantTabLayout.getTitleView(0).paint.isFakeBoldText = true
        getCountDown()
        var map = HashMap<String?, Any?>()
        map.put("platform",platform!!)
        getTaskInfo(map)
    }

    override fun addListener() {
        rxTitle.setRightTextOnClickListener {
            startActivity(ClueManageActivity::class.java)
        }
        // Ignore repeated clicks within 500 ms
        dyMerchantCreate.setOnClickListener {
            var time = System.currentTimeMillis()
            // A Checkable view skips the time check. Otherwise, a click at 1000 ms and another at
            // 1300 ms differ by 300, so the second is ignored.
            if (time - dyMerchantCreate.getLastClickTime() > 500 || dyMerchantCreate is Checkable) {
                dyMerchantCreate.setLastClickTime(time)
                var bundle=Bundle()
                bundle.putString("platform",platform)
                startActivity(DyMerchantCreateActivity::class.java,bundle)
            }
        }



    }

    private fun getCountDown() {
        DyMerchantCountDownManager.getInstance()
            .startCountDown(AppCommon.COUNT_DIWN_TIME)
            .setCallback(object : DyMerchantCountDownManager.callback() {
                override fun onNext(time: Long) {
                    dyMerchantRefresh.setText("自动刷新" + time + "秒")
                }

                // Reloads every fragment, then calls getCountDown again, restarting from
                // AppCommon.COUNT_DIWN_TIME with a fresh callback so refreshes keep repeating.
                override fun onComplete() {
                    for (dyMerchantFragment in fragments) {
                        dyMerchantFragment.autoRefreshLoad()
                    }
                    getCountDown()
                }
            })
    }

    // The request is bound until onDestroy and shows progress while running. Success writes
    // today's count into the label; failure shows the message as a short toast.
    private fun getTaskInfo(paramsMap: HashMap<String?, Any?>) {
        RetrofitManager.service.getTaskInfo(paramsMap)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .compose(getProgressTransformer())
            .subscribe(object : RxSubscribe<TaskInfoBean>() {
                override fun onSuccess(result: TaskInfoBean) {
                    dyMerchantToday.setText("今日已创建："+result.today+"条")
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })

    }

}
