/*
 * A screen that takes a pasted video share link, asks the server to parse it, and lets the user
 * download the resulting video or music file. A query can start from the keyboard action on the
 * link field or from a debounced search button, and both paths call douChaVideo. On success,
 * douChaVideo shows the returned bean as the only row of the adapter. Taps on two child views of
 * that row go to downLoadMusic or downLoadVideo, and each opens a loading dialog before it starts
 * downloading. The status view starts in its empty state and switches to content or empty
 * depending on how each query ends.
 */
package com.hd.qiyuanke.dyCha

import android.graphics.Color
import android.os.Bundle
import android.widget.Checkable
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.DouChaVideoBean
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.gartetix.lib_base.utils.EditTextEditorAction
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.gartetix.lib_base.utils.updata.OKHttpUpdateHttpService
import com.gartetix.lib_base.view.MultipleStatusView
import com.gartetix.lib_base.view.TitleView
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.R
import com.hd.qiyuanke.dyCha.adapter.VideoAnalysisAdapter
import com.lxj.xpopup.XPopup
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.io.File

//视频解析
class DyVideoAnalysisActivity : BaseActivity() {
    //适配器
    private val videoAnalysisAdapter = VideoAnalysisAdapter()

    override fun getLayoutId(): Int {
        return R.layout.activity_a_video_analysis
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle("视频解析")
        findViewById<TitleView>(R.id.rxTitle).setRightText("查询记录")
        findViewById<TitleView>(R.id.rxTitle).setRightTextVisibility(true)
        findViewById<TitleView>(R.id.rxTitle).setRightTextColor(Color.parseColor("#3475FC"))
        findViewById<TitleView>(R.id.rxTitle).setRightTextSize(SizeUtils.dp2px(15f))
        findViewById<RecyclerView>(R.id.commonRv).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.commonRv).adapter = videoAnalysisAdapter
        // Refresh and load-more are both turned off because the list only ever holds the result of
        // one query.
        findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh).setEnableLoadMore(false)
        AppCommon.showEmpty(this,findViewById(R.id.commonStatusView),
            R.drawable.home_img_24,"请输入视频分享链接~")
    }

    override fun initData(bundle: Bundle?) {
    }

    override fun addListener() {
        findViewById<TitleView>(R.id.rxTitle).setRightOnClickListener {
            startActivity(DyVideoAnalysisRecordActivity::class.java)
        }

        //防止重复点击，500毫秒内只响应一次
        val howGetDyVideo = findViewById<TextView>(R.id.howGetDyVideo)
        howGetDyVideo.setOnClickListener {
            val now = System.currentTimeMillis()
            // The click runs only when more than 500 ms have passed since the last accepted click
            // stored on this view. An ignored tap does not update that time, so after an accepted
            // click at 1000 ms, taps at 1400 and 1450 are dropped and a tap at 1600 goes through.
            if (now - howGetDyVideo.getLastClickTime() > 500L || howGetDyVideo is Checkable) {
                howGetDyVideo.setLastClickTime(now)
                showDialog()
            }
        }
        //edittext 搜索
        findViewById<EditText>(R.id.dyVideoLinkSearch).setOnEditorActionListener(EditTextEditorAction()
            .setListener(object:CallBackListener{
                // The helper hands back its result as Any, and it is cast to String before the
                // query. A non-String result would throw ClassCastException here.
                override fun onListener(result: Any) {
                    douChaVideo(result as String)
                }
            },"请输入视频分享链接"
        ))
        //点击
        val searchTv = findViewById<TextView>(R.id.dyVideoLinkSearchTv)
        searchTv.setOnClickListener {
            val now = System.currentTimeMillis()
            // This uses the same 500 ms gate as the help link, tracked separately on this view.
            if (now - searchTv.getLastClickTime() > 500L || searchTv is Checkable) {
                searchTv.setLastClickTime(now)
                val link=findViewById<EditText>(R.id.dyVideoLinkSearch).text.toString()
                // Only an exactly empty string is rejected, so text made only of spaces is still
                // sent to the server.
                if(link.isEmpty()){
                    ToastUtils.showShort("请输入视频分享链接")
                }else{
                    douChaVideo(link)
                }
            }
        }

        //适配器点击事件
        videoAnalysisAdapter.addChildClickViewIds(R.id.videoAnalysisValue10,R.id.videoAnalysisValue11)
        // Both guards run before the row is read, so a rapid repeat tap or a failed privilege
        // check ends the handler with nothing downloaded.
        videoAnalysisAdapter.setOnItemChildClickListener { adapter, view, position ->
            //防止多次点击
            if(!CheckDoubleUtils.isFastClick()) return@setOnItemChildClickListener
            //是否拥有权益可以操
            if(!AppCommon.hintPrivilege()) return@setOnItemChildClickListener
            // The position indexes the adapter's current data. douChaVideo replaces that data with
            // a one-element list, so the position is 0 whenever a row exists.
            val data= videoAnalysisAdapter.data[position]
            when(view.id){
                R.id.videoAnalysisValue10->{
                    // A null or empty link shows a failure toast instead of starting a download.
                    if(!data.music.isNullOrEmpty()){
                        downLoadMusic(data.music)
                    }else{
                        ToastUtils.showShort("该链接音乐解析失败")
                    }
                }
                R.id.videoAnalysisValue11->{
                    if(!data.video.isNullOrEmpty()){
                        downLoadVideo(data.video)
                    }else{
                        ToastUtils.showShort("该链接视频解析失败")
                    }
                }
            }
        }
    }

    //下载视频
    private fun downLoadVideo(url: String) {
        // The loading dialog opened here is closed in both onSuccess and onError, so it does not
        // stay on screen after the download ends either way.
        showLoadingBaseDialog("正在下载...")
        // The file name is "video_" followed by the current time in milliseconds, so each download
        // gets a new name in the downloads directory instead of overwriting an earlier file.
        OKHttpUpdateHttpService().download(url, PathUtils.getExternalDownloadsPath(),
            "/video_${TimeUtils.getNowMills()}.mp4", @androidx.annotation.RequiresApi(android.os.Build.VERSION_CODES.Q)
            object: com.xuexiang.xupdate.proxy.IUpdateHttpService.DownloadCallback {
                override fun onStart() {
                    LogUtils.d("导出：onStart")
                }

                override fun onProgress(progress: Float, total: Long) {
                    LogUtils.d("onProgress：$progress")
                }

                override fun onSuccess(file: File) {
                    LogUtils.d("导出：onSuccess")
                    // The downloaded file is saved into the album, and the boolean result picks
                    // the dialog text. A false result reports failure even though the download
                    // itself finished.
                    val saveOk=SaveVideoToAlbumUtils.getInstance().saveVideoToAlbum(mContext,file.absolutePath)
                    XPopup.Builder(mContext).isDestroyOnDismiss(true)
                        .asConfirm("提示",
                            if(saveOk){ "下载成功，请前往相册查看"}else{ "下载失败"} ,
                            "取消", "确定", {}, null, true)
                        .show()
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

    //下载音乐
    private fun downLoadMusic(url: String) {
        showLoadingBaseDialog("正在下载...")
        // Unlike the video path, the music file stays in the downloads directory and is not saved
        // to the album. The success dialog shows its absolute path instead.
        OKHttpUpdateHttpService().download(url, PathUtils.getExternalDownloadsPath(),
            "/music_${TimeUtils.getNowMills()}.mp3", @androidx.annotation.RequiresApi(android.os.Build.VERSION_CODES.Q)
            object: com.xuexiang.xupdate.proxy.IUpdateHttpService.DownloadCallback {
            override fun onStart() {
                LogUtils.d("导出：onStart")
            }

            override fun onProgress(progress: Float, total: Long) {
                LogUtils.d("onProgress：$progress")
            }

            override fun onSuccess(file: File?) {
                LogUtils.d("导出：onSuccess")
                XPopup.Builder(mContext).isDestroyOnDismiss(true)
                    .asConfirm("提示", "当前保存目录："+file?.absolutePath,
                        "取消", "确定", {},null, true)
                    .show()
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

    //显示弹窗
    fun showDialog(){
        // The dialog is capped at the screen height minus 140 dp and the screen width minus 50 dp.
        // For example, on a 2000 px-tall screen at density 3, it can be at most 2000 - 420 = 1580
        // px tall.
        XPopup.Builder(mContext)
            .maxHeight(ScreenUtils.getScreenHeight()- SizeUtils.dp2px(140f))
            .maxWidth(ScreenUtils.getScreenWidth()- SizeUtils.dp2px(50f))
            .asCustom(AccountWeightDialog(mContext,true))
            .show()
    }

    //抖差视频解析
    fun douChaVideo(link:String){
        // The method returns without sending a request when the privilege check fails.
        if(!AppCommon.hintPrivilege()) return
        // The transformers are applied in this order before subscribing: network handling, then
        // the progress dialog, then the binding to the destroy event.
        RetrofitManager.service.douChaVideo(link)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe ( object : RxSubscribe<DouChaVideoBean>(){
                override fun onSuccess(result: DouChaVideoBean) {
                    findViewById<MultipleStatusView>(R.id.commonStatusView).showContent()
                    // Each successful result replaces any earlier row, so the list shows only the
                    // latest successful query.
                    val list= arrayListOf<DouChaVideoBean>()
                    list.add(result)
                    videoAnalysisAdapter.setList(list)
                }
                override fun onFail(msg: String) {
                    // A failed query switches to the empty state, which hides any earlier result,
                    // and shows the server's message as a toast.
                    findViewById<MultipleStatusView>(R.id.commonStatusView).showEmpty()
                    ToastUtils.showShort(msg)
                }
            })
    }
}
