/*
 * Lets the user bind a Douyin or Kuaishou account from a two-row list, where each row's buttons
 * start one of two authorization flows chosen by row position. The Kuaishou flow sends a login
 * request through the Kuaishou SDK and posts the returned code to the backend. The Douyin flow
 * loads an OAuth connect page into douYinBindWebView, then on each tick of the shared
 * RegisterCountDownManager injects scripts that pass the page's QR link or token text to the
 * local_obj bridge. The EventBus handlers below receive the QR link and the token JSON, and the
 * token is posted to the backend. Backend success sets RESULT_OK and finishes, while the countdown
 * running out shows a failure toast.
 */
package com.hd.qiyuanke.home.douYin

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.recyclerview.widget.LinearLayoutManager
import cc.shinichi.library.tool.text.MD5Util
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.bytedance.sdk.open.aweme.authorize.model.Authorization
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.event.DYAccessTokenEvent
import com.gartetix.lib_base.event.DYQRCodeEvent
import com.gartetix.lib_base.event.DouYinAuthCodeEvent
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.RegisterCountDownManager
import com.hd.qiyuanke.DouYinAccessTokenBean
import com.hd.qiyuanke.R
import com.hd.qiyuanke.ShortVideoBean
import com.kwai.auth.ILoginListener
import com.kwai.auth.KwaiAuthAPI
import com.kwai.auth.common.InternalResponse
import com.kwai.auth.login.kwailogin.KwaiAuthRequest
import com.lxj.xpopup.core.BasePopupView
import kotlinx.android.synthetic.main.activity_hort_video_bind_account.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import java.util.HashMap

class ShortVideoBindAccountActivity : BaseActivity() {

    private var showDouYinQrCodeDialog: BasePopupView? = null
    /**
     * Holds the two platform rows. Their order decides which flow a click starts.
     */
    private val shortVideoBindAccountAdapter: ShortVideoBindAccountAdapter = ShortVideoBindAccountAdapter()
    override fun getLayoutId(): Int = R.layout.activity_hort_video_bind_account

    override fun initView(savedInstanceState: Bundle?) {
        commonTitleLayout.setBackgroundColor(Color.parseColor("#f6f6f6"))
        commonTitle.visibility = View.VISIBLE
        rxTitle.setTitle("绑定账号")
        commonTitleRv.layoutManager = LinearLayoutManager(this)
        commonTitleRv.adapter = shortVideoBindAccountAdapter
        commonTitleSmartRefresh.setEnableRefresh(false)
        commonTitleSmartRefresh.setEnableLoadMore(false)
        // Registers the singleton countdown manager as an observer of this activity's lifecycle.
        // The same instance is started in onPageFinished and cancelled by the event handlers.
        lifecycle.addObserver(RegisterCountDownManager.getInstance())
    }

    /**
     * The WebView is set up here, before any row can be clicked, so douYinGetAuth always loads
     * into a configured view.
     */
    override fun initData(bundle: Bundle?) {
        initWebView()
        val list = ArrayList<ShortVideoBean>()
        list.add(ShortVideoBean("抖音", R.drawable.douyin))
        list.add(ShortVideoBean("快手", R.drawable.kuaishou))
        shortVideoBindAccountAdapter.setList(list)
    }

    override fun addListener() {
        shortVideoBindAccountAdapter.addChildClickViewIds(R.id.itemShortVideoListAuth, R.id.itemShortVideoListAuth2)
        // Both child view ids lead to the same dispatch, which uses only the row position. Row 0
        // is Douyin and row 1 is Kuaishou, matching the order in initData, so reordering that list
        // would swap the flows.
        shortVideoBindAccountAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (position) {
                0 -> douYinGetAuth()
                1 -> ksGetAuth()
            }
        }
    }

    private fun ksGetAuth() {
        val listener: ILoginListener = object : ILoginListener {
            override fun onSuccess(response: InternalResponse) {
                // An unsuccessful response does nothing: no toast appears and no request is sent.
                if (response.isSuccess) {
                    val params = HashMap<String?, Any?>()
                    params["code"] = response.code
                    kuaiShouAccessToken(params)
                }
            }

            override fun onFailed(state: String, errCode: Int, errMsg: String) {
                // Shows a toast only for the codes listed in getErrorCodeStr. Any other code is
                // only logged.
                getErrorCodeStr(errCode)
                LogUtils.d("code error is $errCode and msg is $errMsg")
            }

            override fun onCancel() {
                LogUtils.d("login is canceled")
            }
        }

        val request = KwaiAuthRequest.Builder()
                .setState("1234")
                    .setAuthMode("code")    // 认证模式
                     .setLoginType(1) // 设置登录方式
                .setPlatformArray(arrayOf("kwai_app", "nebula_app"))
                .build()
        // The SDK reports back asynchronously through the listener above, which forwards the code
        // to kuaiShouAccessToken.
        KwaiAuthAPI
                .getInstance()
                .sendRequest(this as Activity, request, listener)
    }

    private fun getErrorCodeStr(errCode: Int) {
        // Maps each known Kuaishou error code to a user message. Unlisted codes fall through
        // silently.
        when (errCode) {
            -1015 -> ToastUtils.showShort("网络出现异常，可以稍后试试")
            -1014 -> ToastUtils.showShort("快手App开着青少年模式，关闭即可")
            -1011 -> ToastUtils.showShort("快手App没有登录")
            -1010 -> ToastUtils.showShort("参数传递失败")
            -1006 -> ToastUtils.showShort("不支持此功能")
            -1005 -> ToastUtils.showShort("没有安装快手App")
            -1 -> ToastUtils.showShort("内部问题，联系客服")
        }
    }

    private fun douYinGetAuth() {
        // The loading dialog stays up until the token request finishes, the token JSON fails to
        // parse, or the countdown expires.
        showLoadingBaseDialog("请稍后...")

        val stringBuffer = StringBuffer()
        val timestamp = System.currentTimeMillis()
        // The sign is the MD5 of userId, token and timestamp joined with no separator. For
        // example, user "7", token "ab" and time 1000 give md5("7ab1000").
        val newSign = stringBuffer.append(Common.userId).append(Common.token).append(timestamp).toString()
        val sign = MD5Util.md5Encode(newSign)
        val url ="https://open.douyin.com/platform/oauth/connect?client_key=YOUR_DOUYIN_CLIENT_KEY&response_type=code&scope=${DouYinQrCode.mScope}&redirect_uri=https://app.backend.example/mobile/douyin/callback?user_id=${Common.userId}&token=${Common.token}&sign=${sign}"
        // The rest of the flow is driven by the WebView client from initWebView, starting with
        // onPageFinished.
        douYinBindWebView.loadUrl(url)
    }

    /**
     * Uses the Douyin SDK's own authorize call with an Authorization.Request and returns whether
     * the SDK accepted the request.
     */
    private fun douYinAuth(): Boolean {
        val handler: DouYinOpenApi = DouYinOpenApiFactory.create(this)
        val request : Authorization.Request = Authorization.Request()
        request.scope = "mScope"
        request.callerLocalEntry = "com.hd.qiyuanke.shortVideo.DouYinEntryActivity"
        return handler.authorize(request)
    }

    //抖音回调二维码数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(event: DYQRCodeEvent) {
        // A null value skips everything, including cancelling the countdown.
        event.value?.run {
            RegisterCountDownManager.getInstance().cancelCallback()
            val split = this.split("aweme://")
            if (split.size > 1) {
                val uri = "snssdk1128://${split[1]}"
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                // Restricting the package makes the intent open only in the Douyin app, not in a
                // chooser.
                intent.setPackage("com.ss.android.ugc.aweme")
                startActivity(intent)
            }
        }
    }
    //抖音授权码回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(event: DouYinAuthCodeEvent) {
    }
    //二次请求抖音AccessToken数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(event: DYAccessTokenEvent) {
        // Cancels the countdown first so its onComplete failure toast does not fire while the
        // token is being saved.
        RegisterCountDownManager.getInstance().cancelCallback()
        val douYinAccessTokenBean = GsonUtils.fromJson(event.value, DouYinAccessTokenBean::class.java)
        val retval = douYinAccessTokenBean?.retval
        // A missing retval ends the flow here with a failure toast. The loading dialog is closed
        // because no backend call will do it.
        if (retval == null) {
            dismissLoadingDialog()
            ToastUtils.showShort("抖音账号绑定操作失败")
            return
        }
        val params = HashMap<String?, Any?>()
        params["open_id"] = retval.open_id
        params["access_token"] = retval.access_token
        params["expires_in"] = retval.expires_in
        params["scope"] = retval.scope
        douYinAccessToken(params)
    }

    private fun douYinAccessToken(params: HashMap<String?, Any?>) {
        // NetTransformer processes the response, bindUntilOnDestroyEvent ends the subscription
        // when the activity is destroyed, and getProgressTransformer wraps the call in progress
        // handling.
        RetrofitManager.service.douYinAccessToken(params)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .compose(getProgressTransformer())
            .subscribe(object : RxSubscribe<String>() {
                override fun onSuccess(result: String) {
                    // Cancels the countdown again, since it can still be running if the token page
                    // finished loading more than once.
                    RegisterCountDownManager.getInstance().cancelCallback()
                    dismissLoadingDialog()
                    ToastUtils.showShort("抖音账号绑定成功")
                    // The caller sees RESULT_OK only after the backend accepts the token.
                    setResult(Activity.RESULT_OK)
                    finish()
                }

                override fun onFail(msg: String) {
                    dismissLoadingDialog()
                    ToastUtils.showShort(msg)
                }
            })
    }

    private fun kuaiShouAccessToken(params: HashMap<String?, Any?>) {
        // Uses the same transformer chain as douYinAccessToken. No countdown is involved in this
        // flow.
        RetrofitManager.service.kuaiShouAccessToken(params)
            .compose(NetTransformer())
            .compose(bindUntilOnDestroyEvent())
            .compose(getProgressTransformer())
            .subscribe(object : RxSubscribe<String>() {
                override fun onSuccess(result: String) {
                    dismissLoadingDialog()
                    ToastUtils.showShort("快手账号绑定成功")
                    setResult(Activity.RESULT_OK)
                    finish()
                }

                override fun onFail(msg: String) {
                    dismissLoadingDialog()
                    ToastUtils.showShort(msg)
                }
            })
    }

    override fun useEventBus(): Boolean {
        // Needed so the three @Subscribe handlers above are registered.
        return true
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        // Each bind attempt starts with an emptied WebView cache, history and form data and an
        // emptied app cache directory.
        clearCache()

        //获取webView的设置对象
        val webSettings = douYinBindWebView.settings
        //设置webView与服务器交互的UA
        webSettings.userAgentString="Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/43.0.2357.134 Safari/537.36"
        //设置WebView是否支持缩放
        webSettings.builtInZoomControls = false
        //设置排版
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        //设置支持viewport属性
        webSettings.useWideViewPort = true
        //设置内容比例适应屏幕宽度
        webSettings.loadWithOverviewMode = true
        webSettings.saveFormData = true
        webSettings.domStorageEnabled = true
        // JavaScript must be on for the javascript: URLs injected in onPageFinished to run.
        webSettings.javaScriptEnabled = true
        webSettings.builtInZoomControls = false
        webSettings.userAgentString = webSettings.userAgentString
        // The injected scripts call window.local_obj.showQrCode and showToken, so this name must
        // match them.
        douYinBindWebView.addJavascriptInterface(InJavaScriptLocalObj(), "local_obj")
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.setAppCacheEnabled(false)
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        douYinBindWebView.requestFocus()
        douYinBindWebView.webViewClient = object : WebViewClient() {
            // Called off the UI thread for every resource. When the callback page itself, not the
            // connect page, is requested, this app is brought back to the front. Returning super
            // leaves loading unchanged.
            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                val url = request?.url.toString()
                if (!url.contains("platform/oauth/connect") && url.contains("mobile/douyin/callback")) {
                    AppUtils.launchApp(AppUtils.getAppPackageName())
                }
                return super.shouldInterceptRequest(view, request)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)

                // Runs once per finished page with a 120 count. The callback captures that page's
                // url, so each tick checks the page that started it.
                RegisterCountDownManager.getInstance().startCountDown(120L).setCallback(object : RegisterCountDownManager.callback {

                    override fun onNext(number: Long) {
                        // The connect page's own URL also contains the callback path, inside its
                        // redirect parameter, so needing both strings identifies the QR page.
                        if (url.contains("platform/oauth/connect") && url.contains("mobile/douyin/callback")) {
                            //展示二维码
                            view.loadUrl("javascript:window.local_obj.showQrCode(document.getElementsByClassName('qr')[0].src);")
                        }

                        // Only the callback page has the callback path without the connect path.
                        // Its first pre element is expected to hold the token JSON read in the
                        // DYAccessTokenEvent handler.
                        if (!url.contains("platform/oauth/connect") && url.contains("mobile/douyin/callback")) {
                            //获取token数据
                            view.loadUrl("javascript:window.local_obj.showToken(document.getElementsByTagName('pre')[0].innerHTML);")
                        }
                    }

                    // Reached only if no handler cancelled the countdown first.
                    override fun onComplete() {
                        dismissLoadingDialog()
                        ToastUtils.showShort("抖音账号绑定操作失败")
                    }
                })
            }

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url.toString()
                // Only http(s) and "www" links load in the WebView. Any other scheme is consumed
                // by returning true, so the WebView neither loads nor fails on it.
                return if (url.startsWith("http") || url.startsWith("www")) {
                    super.shouldOverrideUrlLoading(view, request)
                } else true
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(view, request, error)
            }
        }
    }

    /**
     * 清除缓存数据
     */
    private fun clearCache() {
        douYinBindWebView.clearCache(true)
        douYinBindWebView.scrollBarStyle = View.SCROLLBARS_INSIDE_INSET
        douYinBindWebView.clearHistory()
        douYinBindWebView.clearFormData()
        // Deletes the whole app cache directory, not just the WebView's files.
        val cacheDirectory = cacheDir
        cacheDirectory.deleteRecursively()
    }

    override fun onDestroy() {
        // Replaces the page and destroys the WebView before the base class tears down the
        // activity.
        douYinBindWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        douYinBindWebView.destroy()
        super.onDestroy()
    }



}
