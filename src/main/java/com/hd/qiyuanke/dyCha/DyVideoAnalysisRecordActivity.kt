/*
 * Shows a paged list of past video-analysis records and lets the user download each record's music
 * or video. initData starts loading through the base class's refreshLoad, and getListData sends
 * the current page to douChaVideoLog. The response passes through the network, refresh,
 * status-view and lifecycle transformers before the list overload fills the adapter and the has
 * flag toggles load-more. Taps on two child views of a row go to downLoadMusic or downLoadVideo.
 * Each of these shows a loading dialog, writes the file to the external Downloads folder under a
 * time-stamped name and reports the outcome in a confirm popup.
 */
package com.hd.qiyuanke.dyCha

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.DouChaVideoBean
import com.gartetix.lib_base.bean.DouChaVideoLogBean
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.MultipleStatusViewTransformer
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.rx.transformer.SmartRefreshTransformer
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.gartetix.lib_base.utils.updata.OKHttpUpdateHttpService
import com.gartetix.lib_base.view.MultipleStatusView
import com.gartetix.lib_base.view.TitleView
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.R
import com.hd.qiyuanke.dyCha.adapter.VideoAnalysisAdapter
import com.lxj.xpopup.XPopup
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.xuexiang.xupdate.proxy.IUpdateHttpService

import io.reactivex.ObservableTransformer

import java.io.File

/**
 * 抖音视频解析记录
 */
class DyVideoAnalysisRecordActivity : BaseActivity() {

    /**
     * One adapter instance is shared by the RecyclerView, the click handler and the list overload,
     * so data[position] in the click handler reads the rows the list overload last set or
     * appended.
     */
    private val videoAnalysisAdapter = VideoAnalysisAdapter()

    override fun getLayoutId(): Int = R.layout.layout_title_common_list_rv

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle("查询记录")
        findViewById<LinearLayout>(R.id.commonTitleLayout)
            .setBackgroundColor(Color.parseColor("#f6f6f6"))
        findViewById<View>(R.id.commonTitle).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.commonTitleRv).apply {
            layoutManager = LinearLayoutManager(this@DyVideoAnalysisRecordActivity)
            adapter = videoAnalysisAdapter
        }
        // Registers the same refresh layout and status view that the two transformer overrides
        // below wrap.
        refreshAndStatus(
            findViewById(R.id.commonTitleSmartRefresh),
            findViewById(R.id.commonTitleStatusView)
        )
    }

    override fun initData(bundle: Bundle?) {
        refreshLoad()
    }

    override fun addListener() {
        // Only these two child views deliver clicks to the listener below: the first downloads the
        // row's music and the second its video.
        videoAnalysisAdapter.addChildClickViewIds(
            R.id.videoAnalysisValue10,
            R.id.videoAnalysisValue11
        )
        videoAnalysisAdapter.setOnItemChildClickListener { _, view, position ->
            if (!CheckDoubleUtils.isFastClick()) return@setOnItemChildClickListener
            val item = videoAnalysisAdapter.data[position]
            when (view.id) {
                R.id.videoAnalysisValue10 -> {
                    item.music.let {
                        // A null or empty link shows a toast instead of downloading, so the !!
                        // below is reached only after this check.
                        if (it.isNullOrEmpty()) {
                            ToastUtils.showShort("该链接音乐解析失败")
                        } else {
                            downLoadMusic(item.music!!)
                        }
                    }
                }
                R.id.videoAnalysisValue11 -> {
                    item.video.let {
                        if (it.isNullOrEmpty()) {
                            ToastUtils.showShort("该链接视频解析失败")
                        } else {
                            downLoadVideo(item.video!!)
                        }
                    }
                }
            }
        }
    }

    /**
     * The file name comes from the current time in milliseconds, e.g. 12345 gives
     * "/video_12345.mp4" under the Downloads path, so downloads made at different milliseconds get
     * distinct names.
     */
    private fun downLoadVideo(url: String) {
        showLoadingBaseDialog("正在下载...")
        OKHttpUpdateHttpService().download(
            url,
            PathUtils.getExternalDownloadsPath(),
            "/video_${TimeUtils.getNowMills()}.mp4",
            object : IUpdateHttpService.DownloadCallback {
                override fun onStart() {
                    LogUtils.d("导出：onStart")
                }

                override fun onProgress(progress: Float, total: Long) {
                    LogUtils.d("onProgress：$progress")
                }

                override fun onSuccess(file: File) {
                    LogUtils.d("导出：onSuccess")
                    // The downloaded path is passed to SaveVideoToAlbumUtils, and the popup text
                    // follows its result, so a finished download that cannot be saved still
                    // reports failure.
                    val isSave =
                        SaveVideoToAlbumUtils.getInstance().saveVideoToAlbum(mContext, file.absolutePath)
                    XPopup.Builder(mContext)
                        .isDestroyOnDismiss(true)
                        .asConfirm("提示", if (isSave) "下载成功，请前往相册查看" else "下载失败", "取消",
                            "确定", {

                            }, null, true).show()
                    // The loading dialog is closed in both onSuccess and onError, so any download
                    // that ends through a callback clears it.
                    dismissLoadingDialog()
                }

                override fun onError(throwable: Throwable?) {
                    dismissLoadingDialog()
                    ToastUtils.showShort("导出失败")
                    LogUtils.d(throwable?.message)
                }
            }
        )
    }

    /**
     * Follows the same flow as downLoadVideo with an .mp3 name, but it does not save to the album;
     * the popup shows the saved path instead.
     */
    private fun downLoadMusic(url: String) {
        showLoadingBaseDialog("正在下载...")
        OKHttpUpdateHttpService().download(
            url,
            PathUtils.getExternalDownloadsPath(),
            "/music_${TimeUtils.getNowMills()}.mp3",
            object : IUpdateHttpService.DownloadCallback {
                override fun onStart() {
                    LogUtils.d("导出：onStart")
                }

                override fun onProgress(progress: Float, total: Long) {
                    LogUtils.d("onProgress：$progress")
                }

                override fun onSuccess(file: File?) {
                    LogUtils.d("导出：onSuccess")
                    XPopup.Builder(mContext)
                        .isDestroyOnDismiss(true)
                        .asConfirm("提示", "当前保存目录：${file?.absolutePath}", "取消",
                            "确定", {

                            }, null, true).show()
                    dismissLoadingDialog()
                }

                override fun onError(throwable: Throwable?) {
                    dismissLoadingDialog()
                    ToastUtils.showShort("导出失败")
                    LogUtils.d(throwable?.message)
                }
            }
        )
    }

    /**
     * Only the current page number is sent, and the response handler compares that same page to
     * decide between replacing and appending.
     */
    override fun getListData() {
        val params = HashMap<String, Any>()
        params["page"] = page
        getDouChaVideoLog(params)
    }

    private fun getDouChaVideoLog(params: Map<String, Any>) {
        // NetTransformer runs first, then the refresh and status-view transformers built from this
        // screen's views, then bindUntilOnDestroyEvent, which ties the request to the activity's
        // destroy event.
        RetrofitManager.service.douChaVideoLog(params)
            .compose(NetTransformer())
            .compose(getRefreshTransformer())
            .compose(getStatusViewTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<DouChaVideoLogBean>() {
                override fun onSuccess(result: DouChaVideoLogBean) {
                    getDouChaVideoLog(result.data)
                    findViewById<SmartRefreshLayout>(R.id.commonTitleSmartRefresh)
                        .setEnableLoadMore(result.has)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }

            })
    }

    /**
     * Page 1 replaces the list and later pages append. An empty result shows the empty state on
     * page 1 only.
     */
    fun getDouChaVideoLog(data: List<DouChaVideoBean>) {
        if (data.isNotEmpty()) {
            findViewById<MultipleStatusView>(R.id.commonTitleStatusView).showContent()
            if (page == 1) {
                videoAnalysisAdapter.setList(data)
            } else {
                videoAnalysisAdapter.addData(data)
            }
        } else if (page == 1) {
            AppCommon.showEmpty(
                this, findViewById(R.id.commonTitleStatusView), R.drawable.home_img_24, "暂无数据~"
            )
        }

    }

    /**
     * Both overrides bind the base transformers to this layout's refresh layout and status view,
     * which the compose chain in getDouChaVideoLog uses.
     */
    override fun <VT : Any?> getRefreshTransformer(): ObservableTransformer<VT, VT> {
        return SmartRefreshTransformer(findViewById(R.id.commonTitleSmartRefresh))
    }

    override fun <VT : Any?> getStatusViewTransformer(): ObservableTransformer<VT, VT> {
        return MultipleStatusViewTransformer(findViewById(R.id.commonTitleStatusView))
    }

}
