/*
 * Shows a Douyin account's fan profile: fetches fan data for an auth id, then fills a fan-count
 * label and five charts. Age and active days go to bar charts, gender and interests to pie charts,
 * and regions to a line chart. initView must configure the charts before any data reaches them.
 * initData reads auth_id and starts the request, and a successful response is passed to the
 * overload taking the bean. A DYTokenFailureEvent opens the bind-account screen, and its RESULT_OK
 * return repeats the request with the stored auth_id.
 */
package com.hd.qiyuanke.home.douYin

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.DouYinFansDataBean
import com.gartetix.lib_base.event.DYTokenFailureEvent
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.AppManager
import com.gartetix.lib_base.view.TitleView
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieEntry
import com.hd.qiyuanke.R
import com.hd.qiyuanke.home.douYin.chart.BarChartUtils
import com.hd.qiyuanke.home.douYin.chart.LineChartUtils
import com.hd.qiyuanke.home.douYin.chart.MyPieChart
import com.hd.qiyuanke.home.douYin.chart.PieChartUtils
import com.lxj.xpopup.XPopup
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 粉丝画像 抖音
 */
class ShortVideoFansActivity : BaseActivity() {
    /**
     * Kept as a field so the request repeated after rebinding uses the same id; stays empty until
     * initData reads it.
     */
    private var auth_id = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_short_video_fans
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Pie charts only have their no-data text suppressed here; line and bar charts get their base
     * setup so later setXAxis and notifyDataSetChanged calls only add axis ranges and data.
     */
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle("粉丝数据")
        PieChartUtils.notShowNoDataText(findViewById<MyPieChart>(R.id.mSexPieChart))
        PieChartUtils.notShowNoDataText(findViewById<MyPieChart>(R.id.mInterestPieChart))
        LineChartUtils.initChart(findViewById<LineChart>(R.id.mTerritoryPieChart), true, false, false)
        BarChartUtils.initChart(findViewById<BarChart>(R.id.mAgePieChart), true, false, false)
        BarChartUtils.initChart(findViewById<BarChart>(R.id.mActivePieChart), true, false, false)
    }

    /**
     * Loading starts only when a bundle is passed; with null nothing is requested, and a bundle
     * without the key yields an empty id.
     */
    override fun initData(saveInstanceState: Bundle?) {
        saveInstanceState?.let {
            auth_id = it.getString("auth_id", "")
            getDouYinFansData(auth_id)
        }
    }

    /**
     * The response passes through the base-class transformers before subscribing; a failure only
     * shows its message as a short toast and leaves the charts as they are.
     */
    private fun getDouYinFansData(auth_id: String) {
        RetrofitManager.service.getDouYinFansData(auth_id)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .compose(getProgressTransformer())
            .subscribe(object : RxSubscribe<DouYinFansDataBean>() {
                override fun onSuccess(t: DouYinFansDataBean) {
                    getDouYinFansData(t)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * A zero fan count opens a confirm dialog on the current activity, but rendering still runs,
     * so the count label and any non-empty distributions are drawn anyway.
     */
    private fun getDouYinFansData(mData: DouYinFansDataBean) {
        if (mData.all_fans_num == 0) {
            XPopup.Builder(AppManager.getAppManager().currentActivity())
                .isDestroyOnDismiss(true)
                .asConfirm(
                    "提示",
                    "用户首次授权应用后，需要间隔 2 天才会产生全部的数据；并只提供粉丝大于 100 的用户数据。粉丝来源包含抖音、抖音极速版和火山应用",
                    "取消", "确定", null, null, true
                )
                .show()
        }
        findViewById<TextView>(R.id.fansCountTv).text = "粉丝总数：" + mData.all_fans_num
        if (!mData.age_distributions.isNullOrEmpty()) {

            val mXAxisValues: ArrayList<BarEntry> = ArrayList()
            val mXAxisStrings: ArrayList<String> = ArrayList()
            // sortBy compares item labels as strings and reorders the bean's own list in place.
            if (mData.age_distributions!!.size > 1) {
                mData.age_distributions!!.sortBy {
                    it.item
                }
            }

            mData.age_distributions!!.forEachIndexed { index, age_distribution ->
                mXAxisStrings.add(age_distribution.item)
                // The x value is the list index, so bar i lines up with label i in mXAxisStrings.
                mXAxisValues.add(BarEntry(index.toFloat(), age_distribution.value.toFloat()))
            }

            // Visible bars are the label count plus 3, capped at 7: 2 labels give 5, 6 labels give
            // 7. The last argument is one less than that.
            val visibleXRangeNum = if (mXAxisStrings.size + 3 > 7) 7 else mXAxisStrings.size + 3
            BarChartUtils.setXAxis(
                findViewById<BarChart>(R.id.mAgePieChart),
                visibleXRangeNum,
                mXAxisStrings.size,
                visibleXRangeNum - 1
            )
            BarChartUtils.notifyDataSetChanged(findViewById<BarChart>(R.id.mAgePieChart), mXAxisValues, mXAxisStrings)
        }

        if (!mData.gender_distributions.isNullOrEmpty()) {
            val mXAxisValues: ArrayList<PieEntry> = ArrayList()
            // Only the item "1" is labelled 男; every other value, including unexpected ones,
            // becomes 女.
            mData.gender_distributions!!.forEachIndexed { _, gender_distribution ->
                mXAxisValues.add(
                    PieEntry(
                        gender_distribution.value.toFloat(),
                        if (gender_distribution.item == "1") "男" else "女"
                    )
                )
            }

            PieChartUtils.setPieChart(mXAxisValues, findViewById<MyPieChart>(R.id.mSexPieChart))
        }
        if (!mData.interest_distributions.isNullOrEmpty()) {
            val mXAxisValues: ArrayList<PieEntry> = ArrayList()

            mData.interest_distributions!!.forEachIndexed { _, interest_distribution ->
                mXAxisValues.add(
                    PieEntry(
                        interest_distribution.value.toFloat(),
                        interest_distribution.item
                    )
                )
            }

            PieChartUtils.setPieChart(mXAxisValues, findViewById<MyPieChart>(R.id.mInterestPieChart))
        }
        if (!mData.active_days_distributions.isNullOrEmpty()) {
            val mXAxisValues: ArrayList<BarEntry> = ArrayList()
            val mXAxisStrings: ArrayList<String> = ArrayList()
            // Shorter labels first, then alphabetical
            val sortedActiveDays = mData.active_days_distributions!!.sortedWith(compareBy({ it.item.length }, { it.item }))
            // sortedWith returns a new list, so the bean's list keeps its order here, unlike the
            // in-place age sort; length-first ordering puts "5" before "10", where a plain string
            // sort would not.
            sortedActiveDays.forEachIndexed { index, interest_distribution ->
                mXAxisStrings.add(interest_distribution.item)
                mXAxisValues.add(BarEntry(index.toFloat(), interest_distribution.value.toFloat()))
            }
            // Same sizing as the age chart but capped at 8: 3 labels give 6, 10 labels give 8.
            val visibleXRangeNum = if (mXAxisStrings.size + 3 > 8) 8 else mXAxisStrings.size + 3
            BarChartUtils.setXAxis(
                findViewById<BarChart>(R.id.mActivePieChart),
                visibleXRangeNum,
                mXAxisStrings.size,
                visibleXRangeNum - 1
            )
            BarChartUtils.notifyDataSetChanged(findViewById<BarChart>(R.id.mActivePieChart), mXAxisValues, mXAxisStrings)
        }

        if (!mData.geographical_distributions.isNullOrEmpty()) {
            val mXAxisValues: ArrayList<Entry> = ArrayList()

            val mXAxisStrings: ArrayList<String> = ArrayList()

            // Regions keep the server's order, with no sorting applied.
            mData.geographical_distributions!!.forEachIndexed { index, interest_distribution ->
                mXAxisStrings.add(interest_distribution.item)

                // BarEntry is a subclass of Entry, so it fits the line chart's Entry list.
                mXAxisValues.add(
                    BarEntry(
                        index.toFloat(),
                        interest_distribution.value.toFloat()
                    )
                )
            }
            val visibleXRangeNum = if (mXAxisStrings.size + 3 > 7) 7 else mXAxisStrings.size + 3
            LineChartUtils.setXAxis(
                findViewById<LineChart>(R.id.mTerritoryPieChart),
                visibleXRangeNum,
                mXAxisStrings.size,
                visibleXRangeNum - 1
            )
            LineChartUtils.notifyDataSetChanged(
                findViewById<LineChart>(R.id.mTerritoryPieChart),
                mXAxisValues,
                mXAxisStrings
            )
        }

    }

    /**
     * Delivered on the main thread because the handler starts an activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(msg: DYTokenFailureEvent) {
        startActivityForResult(ShortVideoBindAccountActivity::class.java, requestCode1024)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the bind screen, matched by request code, repeats the
        // request; a cancelled bind leaves the old data shown.
        if (resultCode == RESULT_OK) {
            if (requestCode == requestCode1024) {
                getDouYinFansData(auth_id)
            }
        }
    }
}
