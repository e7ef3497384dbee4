/*
 * Lets the user pick one video, type a title and tick a bound account on Douyin and/or Kuaishou,
 * then hands the video to that platform's open SDK for publishing. On start both account lists
 * load from the server into two adapters, and they load again when the bind-account screen returns
 * RESULT_OK. The chosen video is held in videoPathFile: the picker sets it, the close button
 * clears it, and both publish methods read it. Each publish method checks the account, then the
 * title, then the video, and toasts at the first one missing. A DouYinPushEvent, which the
 * Kuaishou success callback posts, closes the screen.
 */
package com.hd.qiyuanke.home.douYin

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.Checkable
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.bytedance.sdk.open.aweme.base.MediaContent
import com.bytedance.sdk.open.aweme.base.VideoObject
import com.bytedance.sdk.open.aweme.share.Share
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory
import com.cn.pickerview.builder.TimePickerBuilder
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.DouYinUserListBean
import com.gartetix.lib_base.callback.CallBackDataListener
import com.gartetix.lib_base.event.DouYinPushEvent
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.gartetix.lib_base.utils.GlideUtil
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.gartetix.lib_base.utils.photoAlbumSelector.PhotoSelectUtils
import com.gartetix.lib_base.view.TitleView
import com.hd.qiyuanke.R
import com.kwai.opensdk.sdk.model.base.BaseReq
import com.kwai.opensdk.sdk.model.base.OpenSdkConfig
import com.kwai.opensdk.sdk.model.postshare.PostShareMediaInfo
import com.kwai.opensdk.sdk.model.postshare.SingleVideoPublish
import com.kwai.opensdk.sdk.openapi.KwaiOpenAPI
import com.kwai.opensdk.sdk.utils.KwaiPlatformUtil
import com.lihang.ShadowLayout
import com.luck.picture.lib.entity.LocalMedia

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.channels.FileChannel
import java.util.Calendar
import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 发布短视频到抖音/快手
 * */
class ShortVideoPushTaskActivity : BaseActivity() {
    /**
     * Separate adapters for the Douyin and Kuaishou account lists; each row bean carries
     * userCheck, and a tap on a row's check view leaves only that row ticked.
     */
    private val shortVideoPushTaskDY = ShortVideoPushTaskAdapter()
    private val shortVideoPushTaskKS = ShortVideoPushTaskAdapter()
    override fun getLayoutId(): Int {
        return R.layout.activity_short_video_push_task
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun keyboardEnable(): Boolean {
        return false
    }

    // 防重复点击：间隔小于 time 毫秒的点击被忽略，可勾选控件除外
    private inline fun <T : View> T.clicks(time: Long = 500L, crossinline block: (T) -> Unit) {
        setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Checkable views skip the interval because a CheckBox toggles itself before this
            // listener runs. If a fast second tap were dropped, the toggle would stand without the
            // block re-forcing the pair. The last click time is kept on each view.
            if (currentTimeMillis - getLastClickTime() > time || this is Checkable) {
                setLastClickTime(currentTimeMillis)
                block(this)
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle("发布视频")

        findViewById<RecyclerView>(R.id.videoPushTaskDYRecycler).layoutManager=LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.videoPushTaskDYRecycler).adapter=shortVideoPushTaskDY

        findViewById<RecyclerView>(R.id.videoPushTaskKSRecycler).layoutManager=LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.videoPushTaskKSRecycler).adapter=shortVideoPushTaskKS
    }

    override fun initData(bundle: Bundle?) {
        getDouYinUserList()
        getKSUserList()
    }

    override fun addListener() {
        // The two checkboxes behave as a radio pair. Each handler forces itself ticked and the
        // other unticked, so tapping an already ticked box keeps it ticked instead of leaving
        // neither chosen. Immediate mode hides the time row and its divider.
        findViewById<CheckBox>(R.id.pushPromptlyCheckBox).clicks {
            findViewById<CheckBox>(R.id.pushPromptlyCheckBox).isChecked=true
            findViewById<CheckBox>(R.id.pushTimingCheckBox).isChecked=false
            findViewById<LinearLayout>(R.id.videoPushTaskTimeLayout).visibility=View.GONE
            findViewById<View>(R.id.videoPushTaskTimeView).visibility=View.GONE
        }
        // Timing mode shows the time row and divider so showTimePicker can be reached from
        // videoPushTaskTime.
        findViewById<CheckBox>(R.id.pushTimingCheckBox).clicks {
            findViewById<CheckBox>(R.id.pushTimingCheckBox).isChecked=true
            findViewById<CheckBox>(R.id.pushPromptlyCheckBox).isChecked=false
            findViewById<LinearLayout>(R.id.videoPushTaskTimeLayout).visibility=View.VISIBLE
            findViewById<View>(R.id.videoPushTaskTimeView).visibility=View.VISIBLE
        }

        // Both bind buttons open the same screen with the same request code, so onActivityResult
        // reloads both account lists whichever platform was bound.
        findViewById<TextView>(R.id.videoPushTaskDYBind).clicks {
            startActivityForResult(ShortVideoBindAccountActivity::class.java, requestCode1024)
        }
        findViewById<TextView>(R.id.videoPushTaskKSBind).clicks {
            startActivityForResult(ShortVideoBindAccountActivity::class.java, requestCode1024)
        }
        findViewById<TextView>(R.id.videoPushTaskTime).clicks {
            showTimePicker()
        }

        shortVideoPushTaskDY.addChildClickViewIds(R.id.itemShortVideoPushCheck)
        shortVideoPushTaskDY.setOnItemChildClickListener { adapter, view, position ->
            if (!CheckDoubleUtils.isFastClick(300)){
                return@setOnItemChildClickListener
            }
            when (view.id) {
                R.id.itemShortVideoPushCheck -> {
                    // Single choice by overwrite: with three rows and a tap at position 1 the
                    // flags become false, true, false. Tapping the ticked row keeps it ticked, so
                    // a row can't be unticked here.
                    shortVideoPushTaskDY.data.forEachIndexed { index, data ->
                        data.userCheck = index == position
                    }
                    shortVideoPushTaskDY.notifyDataSetChanged()
                }
            }
        }
        shortVideoPushTaskKS.addChildClickViewIds(R.id.itemShortVideoPushCheck)
        shortVideoPushTaskKS.setOnItemChildClickListener { adapter, view, position ->
            if (!CheckDoubleUtils.isFastClick(300)){
                return@setOnItemChildClickListener
            }
            when (view.id) {
                R.id.itemShortVideoPushCheck -> {
                    shortVideoPushTaskKS.data.forEachIndexed { index, data ->
                        data.userCheck = index == position
                    }
                    shortVideoPushTaskKS.notifyDataSetChanged()
                }
            }
        }
        findViewById<ImageView>(R.id.videoPushTaskVideo).clicks {
            getMultipleVideoPath()
        }
        // After this, both publish methods stop at the "请先选择视频" toast until a new video is picked.
        findViewById<ImageView>(R.id.videoPushTaskVideoClose).clicks {
            findViewById<ImageView>(R.id.videoPushTaskVideoClose).visibility = View.GONE
            videoPathFile = null
            GlideUtil.load(mContext, R.drawable.spread_icon_11,findViewById(R.id.videoPushTaskVideo))
        }

        findViewById<ShadowLayout>(R.id.videoPushTask).clicks {
            // The ticked Douyin account publishes through the Douyin SDK, the ticked Kuaishou one
            // through Kuaishou's; with no Douyin account ticked the Kuaishou checks speak.
            val douYinTicked = shortVideoPushTaskDY.data.any { it.userCheck }
            // Cases: Douyin ticked and Kuaishou not runs only shareToPublish; both ticked runs
            // both in turn; neither ticked runs only shareToPublishKs, which stops at "请选择快手账号".
            if (douYinTicked) shareToPublish()
            if (!douYinTicked || shortVideoPushTaskKS.data.any { it.userCheck }) shareToPublishKs()

        }
    }

    /**
     * Validates, builds a Share.Request around a FileProvider URI to a private copy of the video,
     * and passes it to the Douyin SDK. The order of checks decides which toast the user sees
     * first.
     */
    private fun shareToPublish() {
        val videoPushTaskTitle =findViewById<EditText>(R.id.videoPushTaskTitle).text.toString()
         val title = videoPushTaskTitle.trim()
        // Only the -1 case matters here; the ticked account itself is not put into the request.
        val checkIndex=shortVideoPushTaskDY.data.indexOfFirst {
            it.userCheck
        }
        if (checkIndex==-1){
            ToastUtils.showShort("请选择抖音账号")
            return
        }
        // The title is trimmed first, so a title of only spaces counts as empty.
        if (title.isEmpty()){
            ToastUtils.showShort("请输入视频标题")
            return
        }
        if (videoPathFile==null){
            ToastUtils.showShort("请先选择视频")
            return
        }

        val douYinOpenApi = DouYinOpenApiFactory.create(this)
        val req = Share.Request()
        val video = VideoObject()
        // An empty list means the copy or URI step failed, so nothing is shared and the user is
        // asked to choose the video again.
        val videoPaths = convert2FileProvider()
        if (videoPaths.isEmpty()){
            ToastUtils.showShort("视频处理失败，请重新选择视频")
            return
        }
        video.mVideoPaths =videoPaths
        val mediaContent = MediaContent()
        mediaContent.mMediaObject = video
        req.mMediaContent = mediaContent
        //视频标题作为话题
        val topicList=ArrayList<String>()
        // The trimmed title is sent as the single entry of the hashtag list, not as a separate
        // title field.
        topicList.add(title)
        req.mHashTagList = topicList
        req.callerLocalEntry =
            "com.hd.qiyuanke.shortVideo.DouYinEntryActivity" //调用方的入口类全类名
        //支持分享到抖音发布
        if (douYinOpenApi.isAppSupportShareToPublish) {
            req.shareToPublish = true
        }
        douYinOpenApi.share(req)
    }

    /**
     * The one selected video; null means none picked. Set by getMultipleVideoPath, cleared by the
     * close button, read by both publish paths and the URI helpers.
     */
    private var videoPathFile: File? = null

    /**
     * Same checks as shareToPublish but against the Kuaishou list, then sends a SingleVideoPublish
     * request through KwaiOpenAPI. The result comes back asynchronously in the listener registered
     * first.
     */
    fun shareToPublishKs() {
        val videoPushTaskTitle =findViewById<EditText>(R.id.videoPushTaskTitle).text.toString()
        val title = videoPushTaskTitle.trim()
        val checkIndex=shortVideoPushTaskKS.data.indexOfFirst {
            it.userCheck
        }
        if (checkIndex==-1){
            ToastUtils.showShort("请选择快手账号")
            return
        }
        if (title.isEmpty()){
            ToastUtils.showShort("请输入视频标题")
            return
        }
        if (videoPathFile==null){
            ToastUtils.showShort("请先选择视频")
            return
        }
        val api = KwaiOpenAPI(mContext)
        // A null response is ignored. Error code 100 is treated as success and posts
        // DouYinPushEvent, which onEventBus turns into finish(); any other code toasts and logs
        // the response fields.
        api.addKwaiAPIEventListerer { baseResp ->
            if (baseResp != null) {
                if (baseResp.errorCode==100){
                    EventBus.getDefault().post(DouYinPushEvent("快手发布成功"))
                }else{
                    ToastUtils.showShort("快手发布失败")
                    LogUtils.i(
                        "errorCode=" + baseResp.errorCode +
                                ", errorMsg=" + baseResp.errorMsg +
                                ", cmd=" + baseResp.command +
                                ", transaction=" + baseResp.transaction +
                                ", platform=" + baseResp.platform
                    )
                }
            }
        }
        api.setOpenSdkConfig(OpenSdkConfig.Builder()
            // 配置快手app未安装时，跳转到应用市场
            .setGoToMargetAppNotInstall(true)
            // 配置跳转的快手app版本不支持时，跳转到应用市场
            .setGoToMargetAppVersionNotSupport(true)
            .setSetClearTaskFlag(true)
            .setSetNewTaskFlag(true)
            // 分享到快手app时弹出loading框
            .setShowDefaultLoading(true)
            .build())

        // The session id comes from the same api instance that holds the listener and config, so
        // the request must be built after setOpenSdkConfig on that instance.
        val request = SingleVideoPublish.Req()
        request.sessionId = api.openAPISessionId
        request.transaction = "SingleVideoPublish"
        request.setPlatformArray(arrayOf("kwai_app", "nebula_app"))
        request.mediaInfo = PostShareMediaInfo()
        // If the target app accepts URIs, the asset is a FileProvider URI with read permission
        // granted to the package resolved for this request; otherwise the raw absolute path is
        // sent.
        if (api.isAppSupportUri(mContext, request)) {
            request.mediaInfo.mMultiMediaAssets = generateFileUriPath(request)
        } else {
            val strings = ArrayList<String>()
            // videoPathFile is non-null here because the check above returns otherwise.
            strings.add(videoPathFile!!.absolutePath)
            request.mediaInfo.mMultiMediaAssets = strings
        }
        request.mediaInfo.mDisableFallback = false
        api.sendReq(request, this)
    }

    private fun getDouYinUserList(){
        val params = HashMap<String?, Any?>()
        // Sent with an empty parameter map. The transformers unwrap the response, show progress,
        // and drop the subscription when the activity is destroyed.
        RetrofitManager.service.getDouYinUserList(params)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<DouYinUserListBean>() {
                override fun onSuccess(result: DouYinUserListBean) {
                    // setList replaces the rows. The "no account" hint is hidden only for a
                    // non-empty list, so an empty result leaves it as it was.
                    shortVideoPushTaskDY.setList(result.data)
                    if (!result.data.isNullOrEmpty()){
                        findViewById<TextView>(R.id.videoPushTaskDYNo).visibility=View.GONE
                    }
                }
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }
    /**
     * Same flow as getDouYinUserList, filling the Kuaishou adapter and hiding its own hint.
     */
    private fun getKSUserList(){
        val params = HashMap<String?, Any?>()
        RetrofitManager.service.getKSUserList(params)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<DouYinUserListBean>() {
                override fun onSuccess(result: DouYinUserListBean) {
                    shortVideoPushTaskKS.setList(result.data)
                    if (!result.data.isNullOrEmpty()){
                        findViewById<TextView>(R.id.videoPushTaskKSNo).visibility=View.GONE
                    }
                }
                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    //时间选择器
    fun showTimePicker() {
        // The range starts today and ends on 31 December 2030; months are zero-based, hence 12 -
        // 1. set(y, m, d) keeps the current hour and minute in startDate.
        val selectedDate = Calendar.getInstance()//系统当前时间
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        startDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DATE))
        endDate.set(2030, 12 - 1, 31)
        //时间选择器
        TimePickerBuilder(this) { date: Date?, v: View? ->
            findViewById<TextView>(R.id.videoPushTaskTime).text=TimeUtils.date2String(date,"yyyy-MM-dd HH:mm")
        }
            .setType(booleanArrayOf(true, true, true, true, true, false))
            .setCancelText("取消") //取消按钮文字
            .setSubmitText("确定") //确认按钮文字
            .setContentTextSize(16) //滚轮文字大小
            .setLineSpacingMultiplier(2.5f)
            .setTitleSize(20) //标题文字大小
            .setTitleText("") //标题文字
            .setOutSideCancelable(true) //点击屏幕，点在控件外部范围时，是否取消显示
            .isCyclic(false) //是否循环滚动
            .setTitleColor(Color.BLACK) //标题文字颜色
            .setSubmitColor(ContextCompat.getColor(mContext, R.color.color_themes)) //确定按钮文字颜色
            .setCancelColor(ContextCompat.getColor(mContext, R.color.color_66)) //取消按钮文字颜色
            .setTitleBgColor(ContextCompat.getColor(mContext, R.color.color_white)) //标题背景颜色
            .setBgColor(ContextCompat.getColor(mContext, R.color.color_white)) //滚轮背景颜色
            .setDate(selectedDate) //默认选中当前时间
            .setRangDate(startDate, endDate) //起始终止年月日设定
            .setLabel("年", "月", "日", "时", "分", "秒") //各列单位
            .isCenterLabel(false) //是否只显示中间选中项的
            .isDialog(false) //是否显示为对话框样式
            .build().show()
    }

    fun getMultipleVideoPath() {
        // Each returned item overwrites videoPathFile, so when several come back the last one is
        // kept. Each also refreshes the preview and shows the close button.
        PhotoSelectUtils.getMultipleVideoPath(this, 1, null, object : CallBackDataListener<List<LocalMedia>> {
            override fun onListener(localMedia: List<LocalMedia>) {
                localMedia.forEach {
                    videoPathFile=PhotoSelectUtils.getPath(it)
                    GlideUtil.load(mContext, videoPathFile,findViewById(R.id.videoPushTaskVideo))
                    findViewById<ImageView>(R.id.videoPushTaskVideoClose).visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * Anything other than RESULT_OK, including a cancelled bind screen, leaves the lists
     * untouched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            requestCode1024 -> {
                getDouYinUserList()
                getKSUserList()
            }
        }
    }

    /**
     * Copies the selected video into the app's external files directory under newMedia and returns
     * a FileProvider URI string for the copy, with read access granted to the Douyin package named
     * below. The list holds one entry, or none when there is no video, the copy fails or an
     * exception is caught and logged.
     */
    private fun convert2FileProvider(): ArrayList<String> {
        val list = ArrayList<String>()
        val uploadFile= videoPathFile?.absolutePath
        uploadFile?.let {
            list.add(it)
        }
        val newMedia = ArrayList<String>()
        for (file in list) {
            try {
                // The extension is the text after the last dot: "/x/clip.mp4" splits into
                // "/x/clip" and "mp4", giving a temp file ending ".mp4".
                val params = file.split("\\.".toRegex()).toTypedArray()
                if (params.isNullOrEmpty()) continue
                val extension = params[params.size - 1]
                val newDir = File(getExternalFilesDir(null), "/newMedia")
                newDir.mkdirs()
                // createTempFile adds a unique part to "share_demo", so repeated shares don't
                // overwrite earlier copies.
                val newFile = File.createTempFile("share_demo", ".$extension", newDir)
                val flag = copyFile(File(file), newFile)
                if (flag) {
                    // The authority is packageName + ".fileprovider"; getUriForFile throws if no
                    // provider with that authority covers newMedia, and the catch below then logs
                    // it.
                    val uri = FileProvider.getUriForFile(this, this.packageName + ".fileprovider", newFile)
                    grantUriPermission("com.ss.android.ugc.aweme", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    newMedia.add(uri.toString())
                }
            } catch (e: Exception) {
                LogUtils.d(e.toString())
            }
        }
        return newMedia
    }

    /**
     * Returns false for a null argument or any exception during the copy, and true once transferTo
     * has returned. Both channels are closed in finally, with close errors swallowed.
     */
    private fun copyFile(source: File?, target: File?): Boolean {
        if (source == null || target == null) {
            return false
        }
        //如果目标路径存在，就先删除
        if (target.exists()) {
            target.delete()
        }
        var inputChannel: FileChannel? = null
        var outputChannel: FileChannel? = null
        return try {
            target.createNewFile()
            inputChannel = FileInputStream(source).channel
            outputChannel = FileOutputStream(target).channel
            inputChannel.transferTo(0, inputChannel.size(), outputChannel)
            true
        } catch (e: Exception) {
            false
        } finally {
            try {
                inputChannel?.close()
                outputChannel?.close()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 兼容android 7.0以上视频分享，用app的私有文件路径，增加访问权限
     */
    fun generateFileUriPath(req: BaseReq) = ArrayList<String>().apply {

        try {
            when {

                // A URI is added only on API 24 and later. Below that no branch matches and the
                // list is returned empty. Any exception is printed, and the list keeps whatever
                // was added before it.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> {
                    val uri = FileProvider.getUriForFile(
                        applicationContext,
                        packageName+".fileprovider",  videoPathFile!!
                    )
                    // The permission goes to the package KwaiPlatformUtil resolves for this
                    // request, so only that app can read the URI.
                    val pkgName = KwaiPlatformUtil.getPackageNameByReq(this@ShortVideoPushTaskActivity, req)
                    grantUriPermission(pkgName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    add(uri.toString())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Runs on the main thread. Any DouYinPushEvent closes the screen, including the one the
     * Kuaishou success callback posts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(event: DouYinPushEvent) {
        finish()
    }
}
