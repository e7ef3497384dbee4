/*
 * Gates app start on the user agreement: until Common.guide is set, it shows an agreement popup
 * and initializes third-party SDKs only after the user agrees. Declining opens a second popup,
 * where declining again closes the activity and agreeing reopens the first popup. After
 * initialization it marks the agreement as accepted, opens WelcomeActivity and finishes.
 */
package com.hd.qiyuanke

import android.os.Bundle
import android.view.Gravity
import androidx.core.content.ContextCompat
import com.amap.api.location.AMapLocationClient
import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory
import com.bytedance.sdk.open.douyin.DouYinOpenConfig
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.utils.updata.UpDataUtils
import com.kongzue.dialogx.DialogX
import com.kwai.auth.KwaiAuthAPI
import com.lxj.xpopup.XPopup
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig

class GuideActivity : BaseActivity() {

    private var guideDialog: GuideDialog? = null
    private var guideTwiceDialog: GuideTwiceDialog? = null

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData(bundle: Bundle?) {
        // When the agreement was already accepted, SDK setup runs at once with no popup.
        if (!Common.guide) {
            showGuide()
        } else
            initSDK()
    }

    //用户协议
    private fun showGuide() {
        // Each popup is created once and reused on later shows; the callback acts on the strings
        // agree and disagree, ignores any other string, and throws on the cast if the result is
        // not a String.
        if (guideDialog == null) {
            guideDialog = GuideDialog(mContext, object : CallBackListener {
                override fun onListener(result: Any) {
                    (result as String).let {
                        when (result) {
                            "disagree" -> {
                                showGuideTwice()
                            }
                            "agree" -> {
                                initSDK()
                            }
                        }
                    }
                }
            })
        }
        // Touching outside and pressing back are both disabled, so neither can dismiss the popup.
        XPopup.Builder(mContext)
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(false)
            .isDestroyOnDismiss(true)
            .asCustom(guideDialog)
            .show()
    }

    private fun showGuideTwice() {
        if (guideTwiceDialog == null) {
            guideTwiceDialog = GuideTwiceDialog(mContext, object : CallBackListener {
                override fun onListener(result: Any) {

                    (result as String).let {
                        when (result) {
                            "disagree" -> {
                                // Declining twice ends this activity without initializing any SDK.
                                finish()
                            }
                            "agree" -> {
                                showGuide()
                            }

                        }
                    }
                }
            })
        }
        XPopup.Builder(mContext)
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(false)
            .isDestroyOnDismiss(true)
            .asCustom(guideTwiceDialog)
            .show()
    }

    private fun initSDK() {
        // Styles the default toast: centered, with the theme background and white text.
        ToastUtils.getDefaultMaker()
            .setGravity(Gravity.CENTER, 0, 0)
            .setBgColor(ContextCompat.getColor(this, R.color.color_themes))
            .setTextColor(ContextCompat.getColor(this, R.color.color_white))

        //快手sdk
        KwaiAuthAPI.init(application)
        //抖音sdk
        DouYinOpenApiFactory.init(DouYinOpenConfig("YOUR_DOUYIN_CLIENT_KEY"))

        DialogX.init(application)

        initGaoDe()

        initBaidu()

        // Logging is switched on before init and only for debug builds.
        UMConfigure.setLogEnabled(AppUtils.isAppDebug())
        UMConfigure.init(
            application,
            "YOUR_UMENG_APPKEY",
            "umeng",
            UMConfigure.DEVICE_TYPE_PHONE,
            ""
        )
        /* 设置微信平台的分享参数*/
        PlatformConfig.setWeixin(
            "YOUR_WECHAT_APP_ID",
            "YOUR_WECHAT_APP_SECRET"
        )

        PlatformConfig.setWXFileProvider("com.hd.qiyuanke.fileprovider")

        UpDataUtils.initUpdate()

        Utils.init(application)

        LogUtils.getConfig().setGlobalTag("yunkeduo_Log").setConsoleSwitch(AppUtils.isAppDebug())

        Common.setCommonHashMap()

        //启动页
        Common.guide = true
        // Common.guide is set first so that later reads see the agreement as accepted; finish()
        // then removes this screen from the back stack.
        startActivity(WelcomeActivity::class.java)
        finish()
    }

    private fun initGaoDe() {
        // Records that the privacy notice was shown and agreed to, which the AMap location SDK
        // requires before its location client is used.
        AMapLocationClient.updatePrivacyShow(application, true, true)
        AMapLocationClient.updatePrivacyAgree(application, true)
    }

    private fun initBaidu() {
        //在使用SDK各组件之前初始化context信息，传入ApplicationContext
        SDKInitializer.initialize(application)
        //设置使用BD09LL坐标类型
        SDKInitializer.setCoordType(CoordType.BD09LL)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_welcome
    }

    override fun fitsSystemWindows(): Boolean {
        return false
    }

    override fun getColorTheme(): Int {
        return R.color.tou_ming
    }
}
