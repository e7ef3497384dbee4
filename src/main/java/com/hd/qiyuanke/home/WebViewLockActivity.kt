/*
 * Hosts a WebView that loads a link taken from a JSON "params" string in the launch bundle. A
 * loading GIF overlay stays visible until the page finishes, fails or reaches 100% progress.
 * initView shows the overlay first. initData then calls initWebView before loadUrl, so the
 * settings and clients apply to the first load. Caches are cleared on open, and onDestroy blanks
 * and destroys the WebView.
 */
package com.hd.qiyuanke.home

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.blankj.utilcode.util.GsonUtils
import com.bumptech.glide.Glide
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.LockShareBean
import com.hd.qiyuanke.R
import kotlinx.android.synthetic.main.activity_webview_lock.*
import java.net.URLDecoder

class WebViewLockActivity : BaseActivity() {

    /**
     * Filled in initData from the "params" JSON; only its "id" and "link" keys are read.
     */
    private var params: HashMap<String, Any?> = hashMapOf()

    private var shareData: LockShareBean = LockShareBean()

    /**
     * Taken from params["id"].toString(), so a missing key gives "null" rather than an empty
     * string.
     */
    private var id: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_webview_lock
    }

    override fun initView(savedInstanceState: Bundle?) {
        rxTitle.setTitle("详情")

        Glide.with(this).asGif().load(R.drawable.web_loading).into(iv_loading)
        fl_load.visibility = View.VISIBLE
    }

    override fun initData(bundle: Bundle?) {
        initWebView()
        if (bundle != null) {
            val paramsStr = bundle.getString("params")
            val shareDataStr = bundle.getString("shareData", "")
            shareData = GsonUtils.fromJson(shareDataStr, LockShareBean::class.java)
            // The raw HashMap target means Gson parses JSON numbers as Double, so an id of 12 is
            // stored as "12.0".
            params = GsonUtils.fromJson<HashMap<String, Any?>>(
                paramsStr,
                HashMap::class.java
            )

            if (params.isNotEmpty()) {
                id = params["id"].toString()
                // The link arrives URL-encoded and is decoded here, e.g. "%3A" becomes ":"; a
                // non-string link makes the String? cast throw.
                val url = params["link"]?.let { URLDecoder.decode(it as String?) }
                if (url != null) webView.loadUrl(url)
            }
        }
    }

    private fun initWebView() {
        clearCache()
        val settings = webView.settings
        settings.builtInZoomControls = false
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.saveFormData = true
        settings.domStorageEnabled = true


        // 启用Js
        settings.javaScriptEnabled = true
        settings.builtInZoomControls = false

        //设置UA
        settings.userAgentString = settings.userAgentString

        // Exposes this activity to page scripts under that name; only its methods annotated
        // @JavascriptInterface are callable from JavaScript.
        webView.addJavascriptInterface(this, "zhikeshidaiweb")

        //开启js对window.open的支持
        settings.javaScriptCanOpenWindowsAutomatically = true

        //禁用缓存
        settings.setAppCacheEnabled(false)
        // Together with clearCache, this makes each load fetch from the network instead of a
        // stored copy.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE

        webView.requestFocus()

        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // The overlay is hidden by whichever of onPageFinished, onReceivedError or 100%
                // progress comes first; hiding it again is harmless.
                if (fl_load != null) {
                    fl_load.visibility = View.GONE
                }
            }

            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                // "https" also starts with "http", so web links get default handling, while any
                // other scheme such as "tel:" returns true and is dropped without navigating.
                return if (request.url.toString().startsWith("http")
                    || request.url.toString().startsWith("www")
                ) {
                    super.shouldOverrideUrlLoading(view, request)
                } else {
                    //处理自定义scheme
                    true
                }
            }

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                super.onReceivedError(view, request, error)
                if (fl_load != null) {
                    fl_load.visibility = View.GONE
                }
            }
        }

        webView.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (newProgress == 100) {
                    if (fl_load != null) {
                        fl_load.visibility = View.GONE
                    }
                }
            }

            override fun onReceivedTitle(view: WebView, title: String) {
                //获取网页标题
                super.onReceivedTitle(view, title)
            }

            override fun onShowFileChooser(
                webView: WebView,
                valueCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                return true
            }

        })
    }

    /**
     * Clears the WebView cache, history and form data, then deletes every file under the app's
     * cacheDir, not only WebView files.
     */
    private fun clearCache() {
        //清除缓存
        webView.clearCache(true)
        webView.scrollBarStyle = View.SCROLLBARS_INSIDE_INSET
        //清除历史记录
        webView.clearHistory()
        //清除自动完成填充的表单数据
        webView.clearFormData()
        //清除本地缓存
        cacheDir.listFiles()?.forEach { it.deleteRecursively() }
    }

    override fun addListener() {

    }

    fun getLockShare(result: LockShareBean) {
    }

    override fun onDestroy() {
        // The page is blanked before clearHistory and destroy, and super.onDestroy runs last.
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        webView.clearHistory()
        webView.destroy()
        super.onDestroy()
    }
}
