/*
 * Sets up two lists at start: initView attaches a four-column grid and a vertical list, then
 * initData fires two independent requests that fill them whenever each returns, the index one
 * behind a progress transformer and the hot one without. Both requests are bound to the destroy
 * event, and a failure of either only shows a toast, leaving its list as it was. Clicks read the
 * adapters' current data by position, and each tap is gated by CheckDoubleUtils first.
 */
package com.hd.qiyuanke.home.douYin

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.DouYinBean
import com.gartetix.lib_base.bean.DouYinHotBean
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.gartetix.lib_base.view.TitleView
import com.hd.qiyuanke.ActivityUtil
import com.hd.qiyuanke.R

/**
 * 抖音引流, opened from Home by the route "douyin/index": the notice and tool grid of the Douyin
 * index, then the Douyin hot list. A tool opens its own route (module, mdata); a hot topic opens
 * its video.
 */
class TikTokDrainageActivity : BaseActivity() {

    private val tikTokDrainageGridAdapter = TikTokDrainageGridAdapter()
    private val douYinHotAdapter = DouYinHotAdapter()

    override fun getLayoutId(): Int = R.layout.activity_tik_tok_drainage

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle("抖音引流")
        findViewById<RecyclerView>(R.id.tikTokDrainageRecycler).layoutManager = GridLayoutManager(mContext, 4)
        findViewById<RecyclerView>(R.id.tikTokDrainageRecycler).adapter = tikTokDrainageGridAdapter
        findViewById<RecyclerView>(R.id.tikTokDrainageHotRecycler).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.tikTokDrainageHotRecycler).adapter = douYinHotAdapter
    }

    override fun initData(bundle: Bundle?) {
        // ActivityUtil passes the entry's title along.
        val title = bundle?.getString("title", "")
        // Only a non-empty title replaces the fixed one set in initView, so an entry opened
        // without a title keeps 抖音引流.
        if (!title.isNullOrEmpty()) {
            findViewById<TitleView>(R.id.rxTitle).setTitle(title)
        }
        getDouYinIndex()
        getDouYinHot()
    }

    override fun addListener() {
        // A tap goes on only when CheckDoubleUtils.isFastClick() returns true; otherwise the
        // handler returns early.
        tikTokDrainageGridAdapter.setOnItemClickListener { _, _, position ->
            if (!CheckDoubleUtils.isFastClick()) return@setOnItemClickListener
            val item = tikTokDrainageGridAdapter.data[position]
            // The tool's module and mdata choose the screen, and its own text goes along as the
            // title.
            ActivityUtil.startActivity(this, item.module, item.mdata, item.text)
        }
        douYinHotAdapter.setOnItemClickListener { _, _, position ->
            if (!CheckDoubleUtils.isFastClick()) return@setOnItemClickListener
            val bundle = Bundle()
            // DouYinPlayActivity receives only the share_url; no other field of the hot item is
            // passed.
            bundle.putString("share_url", douYinHotAdapter.data[position].share_url)
            startActivity(DouYinPlayActivity::class.java, bundle)
        }
    }

    private fun getDouYinIndex() {
        RetrofitManager.service.getDouYinIndex()
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<DouYinBean>() {
                override fun onSuccess(result: DouYinBean) {
                    findViewById<TextView>(R.id.tikTokDrainageNotice).text = result.notice
                    // setList replaces the grid's items, so a repeated load shows only the latest
                    // index.
                    tikTokDrainageGridAdapter.setList(result.data)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    private fun getDouYinHot() {
        // Without the progress transformer, only the index request shows the loading state.
        RetrofitManager.service.getDouYinHot()
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<MutableList<DouYinHotBean>>() {
                override fun onSuccess(result: MutableList<DouYinHotBean>) {
                    douYinHotAdapter.setList(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }
}
