/*
 * Shows a two-column grid of video tutorials loaded page by page from the network, and opens the
 * player screen when an item is tapped. initView sets up the grid, title bar and the refresh and
 * status views, initData starts the first load, and getListData builds the page request that
 * getVideoList sends. The request passes through network, refresh and status-view transformers
 * built from the same layout views, and is tied to the activity's destroy event. Each result
 * either replaces or extends the adapter's list depending on the current page, and the detail
 * screen receives that whole list.
 */
package com.hd.qiyuanke.home.jiaozi

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.VideoList
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.hd.qiyuanke.R
import io.reactivex.ObservableTransformer
import kotlinx.android.synthetic.main.layout_title_common_list_rv.*

/**
 * @describe:视频教程
 */
class VideoCourseActivity : BaseActivity() {
    private val videoCourseAdapter = VideoCourseAdapter()

    override fun getLayoutId(): Int {
        return R.layout.layout_title_common_list_rv
    }

    override fun initView(savedInstanceState: Bundle?) {
        commonTitle.visibility = View.VISIBLE
        commonTitleLeftView.visibility = View.VISIBLE
        commonTitleRightView.visibility = View.VISIBLE
        commonTitleLayout.setBackgroundColor(Color.parseColor("#F6F6F6"))
        rxTitle.setTitle("视频教程")
        commonTitleRv.layoutManager = GridLayoutManager(mContext, 2)
        commonTitleRv.adapter = videoCourseAdapter
        // Hands the refresh layout and status view to the base class; the two transformer
        // overrides at the end wrap these same two views.
        refreshAndStatus(commonTitleSmartRefresh, commonTitleStatusView)
    }

    override fun initData(bundle: Bundle?) {
        refreshLoad()
    }

    override fun addListener() {
        videoCourseAdapter.setOnItemClickListener { adapter, view, position ->
            val bundle = Bundle()
            // The whole loaded list goes as JSON with the tapped position;
            // VideoCourseDetailsActivity parses it back and uses position as the starting index in
            // that list.
            bundle.putString("video", GsonUtils.toJson(videoCourseAdapter.data))
            bundle.putInt("position", position)
            startActivity(VideoCourseDetailsActivity::class.java, bundle)
        }
    }

    override fun getListData() {
        super.getListData()
        val params = mutableMapOf<String?, Any?>()
        // The request carries only the current page number.
        params["page"] = page
        getVideoList(params)
    }

    private fun getVideoList(params: Map<String?, Any?>) {
        RetrofitManager.service
            .getVideoList(params)
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<VideoList>() {
                override fun onSuccess(result: VideoList) {
                    // The server's has flag decides whether pull-up loading stays enabled after
                    // this page.
                    commonTitleSmartRefresh.setEnableLoadMore(result.has)
                    if (result.data.isNullOrEmpty()) {
                        // An empty first page shows the empty state, while an empty later page
                        // keeps the items already shown.
                        if (page == 1) commonTitleStatusView.showEmpty() else commonTitleStatusView.showContent()
                    } else {
                        commonTitleStatusView.showContent()
                        // Page 1 replaces the adapter's list; later pages are appended, so page 3
                        // adds to what pages 1 and 2 already loaded.
                        if (page == 1) {
                            videoCourseAdapter.setList(result.data)
                        } else {
                            videoCourseAdapter.addData(result.data)
                        }
                    }
                }

                // A failure only shows the message as a toast and leaves the current list as it
                // is.
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    override fun <VT> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer<VT>(commonTitleSmartRefresh)
    }

    override fun <VT> getStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer<VT>(commonTitleStatusView)
    }
}
