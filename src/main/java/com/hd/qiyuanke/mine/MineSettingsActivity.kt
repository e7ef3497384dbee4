/*
 * Settings screen that shows and flips two on/off flags held in Common, opens the
 * account-security, cancel-account, user-agreement and privacy screens, shows the app version and
 * image-cache size, clears the cache, logs out and checks for updates. initData runs a silent
 * version check; when the server reports news == 1, getCheckVersionSuccess shows the newVersionsIv
 * dot, and only then does tapping the version row call getCheckVersion(true), which reaches
 * setUpDataV to offer and download the update. Every click handler uses the same 500 ms guard,
 * stored on the view through getLastClickTime and setLastClickTime. The cache size is measured on
 * an IO coroutine and written to clearCacheTv on the main thread.
 */
package com.hd.qiyuanke.mine

import android.os.Bundle
import android.view.View
import android.widget.Checkable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.App
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.CheckVersionBean
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.event.TokenFailureEvent
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.CleanDataUtils
import com.gartetix.lib_base.utils.GlideCacheUtil
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.gartetix.lib_base.view.TitleView
import com.hd.qiyuanke.R
import com.hd.qiyuanke.login.LoginWebUrlActivity
import com.hd.qiyuanke.updata.UpDataProgressPopupWindow
import com.hd.qiyuanke.updata.UpDataVPopupWindow
import com.lxj.xpopup.XPopup
import com.xuexiang.xupdate.XUpdate
import com.xuexiang.xupdate._XUpdate
import com.xuexiang.xupdate.service.OnFileDownloadListener
import de.hdodenhof.circleimageview.CircleImageView
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * 设置
 */
class MineSettingsActivity : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        // The title is set in code, so the layout's TitleView needs no title of its own.
        val titleView: TitleView = findViewById(R.id.rxTitle)
        titleView.setTitle("设置")
    }

    override fun initData(bundle: Bundle?) {
        val  pushDefault= findViewById<ImageView>(R.id.pushDefault)
        // Only a value of exactly 1 shows my_icon_62; 0 or any other value shows my_icon_63, so
        // the icon reflects the flag's value when initData runs.
        pushDefault.setImageResource(if (Common.openPush == 1) R.drawable.my_icon_62 else R.drawable.my_icon_63)
        val  recommendDefault= findViewById<ImageView>(R.id.recommendDefault)
        recommendDefault.setImageResource(if (Common.recommendPush == 1) R.drawable.my_icon_62 else R.drawable.my_icon_63)

        // Called without show, so a pending update only shows the dot and label and never opens
        // the dialog on entry.
        getCheckVersion()
    }

    override fun addListener() {
        //通知设置
        val pushDefault_ = findViewById<ImageView>(R.id.pushDefault)
        pushDefault_.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTimeMillis = System.currentTimeMillis()
                // A click counts only if more than 500 ms have passed since the last accepted
                // click on this view. If the last click was at 1000 ms, a click at 1400 (400 ms)
                // is ignored and one at 1501 (501 ms) is accepted. A view that is Checkable skips
                // the wait.
                if (currentTimeMillis - pushDefault_.getLastClickTime() > 500 || pushDefault_ is Checkable) {
                    pushDefault_.setLastClickTime(currentTimeMillis)
                    // Any value other than 1 becomes 1 and 1 becomes 0. This handler only changes
                    // the value in Common and redraws the icon; it makes no request.
                    Common.openPush = if (Common.openPush == 1) 0 else 1
                    // Looks up the same view as pushDefault_ again by id; the icon rule matches
                    // initData, so both must change together.
                    findViewById<ImageView>(R.id.pushDefault).setImageResource(if (Common.openPush == 1) R.drawable.my_icon_62 else R.drawable.my_icon_63)
                }
            }
        })


        //推荐设置
        val recommendDefault_ = findViewById<ImageView>(R.id.recommendDefault)
        recommendDefault_.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - recommendDefault_.getLastClickTime() > 500 || recommendDefault_ is Checkable) {
                    recommendDefault_.setLastClickTime(currentTimeMillis)
                    Common.recommendPush = if (Common.recommendPush == 1) 0 else 1
                    // Same toggle-and-redraw rule as the push switch, applied to
                    // Common.recommendPush.
                    findViewById<ImageView>(R.id.recommendDefault).setImageResource(
                        if (Common.recommendPush == 1) R.drawable.my_icon_62 else R.drawable.my_icon_63
                    )
                }
            }
        })


        //账号安全
        val accountSecurity =  findViewById<FrameLayout>(R.id.accountSecurity)
        accountSecurity.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - accountSecurity.getLastClickTime() > 500 || accountSecurity is Checkable) {
                    accountSecurity.setLastClickTime(currentTimeMillis)
                    // Uses the same 500 ms guard as the switches, so a double tap opens one
                    // screen, not two.
                    startActivity(AccountSecurityActivity::class.java)
                }
            }
        })

        //用户协议
        val userAgreement =  findViewById<FrameLayout>(R.id.userAgreement)
        userAgreement.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - userAgreement.getLastClickTime() > 500 || userAgreement is Checkable) {
                    userAgreement.setLastClickTime(currentTimeMillis)
                    // Both agreement rows open LoginWebUrlActivity through helpers that are not
                    // defined in this class.
                    seeUserAgreement(LoginWebUrlActivity::class.java)
                }
            }
        })

        //隐私政策
        val privacyPolicy = findViewById<FrameLayout>(R.id.privacyPolicy)
        privacyPolicy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - privacyPolicy.getLastClickTime() > 500 || privacyPolicy is Checkable) {
                    privacyPolicy.setLastClickTime(currentTimeMillis)
                    seePrivacyPolicy(LoginWebUrlActivity::class.java)
                }
            }
        })

        //当前版本号
       findViewById<TextView>(R.id.newVersionsTv02).setText("v" + AppUtils.getAppVersionName())

        //清除缓存大小
        CoroutineScope(Dispatchers.IO).launch {
            //在子线程（如IO线程）中执行耗时的操作，并获取结果

            val result = CleanDataUtils.getFormatSize(
                GlideCacheUtil.getInstance().getCacheSize(App.context)
            )
            //切换到主线程更新UI
            CoroutineScope(Dispatchers.Main).launch {
                // 在主线程中更新UI
               findViewById<TextView>(R.id.clearCacheTv).setText(result)
            }
        }
        //清除缓存
        val clearCache = findViewById<FrameLayout>(R.id.clearCache)
        clearCache.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - clearCache.getLastClickTime() > 500 || clearCache is Checkable) {
                   clearCache.setLastClickTime(currentTimeMillis)
                    // Opens the confirm dialog; nothing is deleted until the user confirms there.
                    clearCache()
                }
            }
        })

        //关闭账号
        val closeAccount = findViewById<FrameLayout>(R.id.closeAccount)
        closeAccount.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - closeAccount.getLastClickTime() > 500 || closeAccount is Checkable) {
                    closeAccount.setLastClickTime(currentTimeMillis)
                    // Opens the account-cancel flow only; this screen makes no request for it.
                    startActivity(CancelAccountActivity::class.java)
                }
            }
        })

        //退出登录
        val logout = findViewById<TextView>(R.id.logout)
        logout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - logout.getLastClickTime() > 500 || logout is Checkable) {
                    logout.setLastClickTime(currentTimeMillis)
                    loginOut()
                }
            }
        })

        //检测更新
        val newVersions = findViewById<FrameLayout>(R.id.newVersions)
        newVersions.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - newVersions.getLastClickTime() > 500 || newVersions is Checkable) {
                    newVersions.setLastClickTime(currentTimeMillis)
                    // The tap does nothing unless a previous check made the dot visible, so an
                    // update is offered only after the server has reported news == 1.
                    if (findViewById<CircleImageView>(R.id.newVersionsIv).getVisibility() == View.VISIBLE) {
                        getCheckVersion(true)
                    }
                }
            }
        })

    }



    /**
     * Only the confirm button runs postLogout; the cancel action is null, so cancelling just
     * closes the dialog.
     */
    fun loginOut() {
        XPopup.Builder(getMContext()).isDestroyOnDismiss(true)
            .asConfirm("提示", "是否确认退出登录？", "取消", "确定", {
                postLogout()

            }, null, false).show()
    }


    //退出登录
    private fun postLogout() {

        // The request shows a progress indicator and is tied to onDestroy. On success this screen
        // does not navigate; it posts TokenFailureEvent("destruction") and leaves the end of the
        // session to EventBus subscribers. On failure the server message is shown as a toast.
        RetrofitManager.service.postLogout()
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<String>() {
                override fun onSuccess(result: String) {
                    EventBus.getDefault().post(TokenFailureEvent("destruction"))
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * The dialog is 100 dp narrower than the screen; on a 1080 px screen at density 3 that gives
     * 1080 - 300 = 780 px.
     */
    fun clearCache() {
        XPopup.Builder(getMContext())
            .maxWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(100f))
            .isDestroyOnDismiss(true)
            .asConfirm("提示", "确定要清除缓存吗？", "取消", R.color.color_66, "清除缓存", R.color.color_themes, {

                // The size shown came from GlideCacheUtil, but clearing goes through
                // CleanDataUtils.clearAllCache, and the label is then set straight to "0.00MB"
                // instead of being measured again.
                CleanDataUtils.clearAllCache(App.context)
                //设置缓存大小
               findViewById<TextView>(R.id.clearCacheTv).setText("0.00MB")
                ToastUtils.showShort("缓存清除成功")
            }, null, false)
            .show()
    }


    /**
     * show defaults to false for the silent check in initData; only the version-row click passes
     * true. Failures are ignored, so the row keeps its layout text and no dot appears.
     */
    fun getCheckVersion(show: Boolean = false) {
        //版本
        RetrofitManager.service.getCheckVersion()
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<CheckVersionBean>() {
                override fun onSuccess(result: CheckVersionBean) {
                    getCheckVersionSuccess(result, show)
                }

                override fun onFail(msg: String) {
                }
            })
    }

    /**
     * A news value other than 1 leaves the row unchanged; with news == 1 the label, dot and
     * optional dialog are updated in that order.
     */
    fun getCheckVersionSuccess(result: CheckVersionBean, show: Boolean = false) {

        if (result.news == 1) {
            findViewById<TextView>(R.id.newVersionsTv01).setText("版本更新")
            findViewById<CircleImageView>(R.id.newVersionsIv).setVisibility(View.VISIBLE)
            if (show) {//是否更新
                // With show true the dialog opens even when the dot was already visible, so each
                // accepted tap can open a new dialog.
                setUpDataV(result)
            }
        }
    }


    private fun setUpDataV(result: CheckVersionBean) {
        // The progress popup is built up front but shown only when the download starts. It cannot
        // be closed by an outside touch or by Back, so it stays up until the download completes or
        // fails.
        val upDataProgress = UpDataProgressPopupWindow(getMContext())
        val upDataProgressPopup = XPopup.Builder(getMContext())
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(false)
            .isDestroyOnDismiss(true)
            .asCustom(upDataProgress)

        // Update text, version and the force flag are passed to the dialog; its callback starts
        // the download, and the data argument is not used.
        val window1 = UpDataVPopupWindow(getMContext(), result.info, result.version, result.force, object :
            CallBackListener {
            // Every call builds a new XUpdate instance that saves the APK in the app's external
            // files directory.
            override fun onListener(data: Any) {
                //升级更新
                XUpdate.newBuild(getMContext())
                    .apkCacheDir(PathUtils.getExternalAppFilesPath()) // 设置新版本包保存的缓存目录
                    .build()
                    .download(result.version_url, object : OnFileDownloadListener {
                        override fun onStart() {
                            // The progress popup is shown only if it is not already showing, so a
                            // restarted download does not stack a second one.
                            if (!upDataProgress.isShow()) {
                                upDataProgressPopup.show()
                            }
                        }

                        override fun onProgress(progress: Float, total: Long) {
                            // The progress is treated as a fraction and truncated, e.g. 0.456
                            // becomes 45.
                            upDataProgress.setProgress((progress * 100).toInt())
                        }

                        override fun onCompleted(file: File): Boolean {
                            if (upDataProgressPopup.isShow()) upDataProgressPopup.dismiss()
                            ToastUtils.showShort("新版本下载成功")
                            // The popup is dismissed and the toast shown before install starts, so
                            // the user sees the result before the installer takes over.
                            _XUpdate.startInstallApk(getMContext(), file)
                            return false
                        }

                        override fun onError(throwable: Throwable) {
                            ToastUtils.showShort("新版本下载失败")
                            // On error the toast is shown first and the progress popup is then
                            // closed, so the user can tap the update row again.
                            if (upDataProgressPopup.isShow()) upDataProgressPopup.dismiss()
                        }
                    })
            }
        })

        // The update dialog also ignores outside touches and Back and is destroyed when dismissed,
        // so each check builds a new one.
        XPopup.Builder(getMContext())
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(false)
            .isDestroyOnDismiss(true)
            .asCustom(window1).show()

    }

    /**
     * Supplies the layout that holds every view id looked up above.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_settings
    }


}
