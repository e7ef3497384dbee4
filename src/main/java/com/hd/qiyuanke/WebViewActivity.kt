/*
 * Shows server-supplied HTML in a WebView, with a GIF loading overlay on top until the page
 * finishes or fails. initData configures the WebView first, then reads a title and a JSON params
 * string from the bundle, parses the params into a map and sends them to getSchoolIntroduce. On
 * success, the returned description is loaded as HTML and its title fills the title bar if that is
 * empty. An optional contact button opens ContactUsActivity, and onDestroy blanks and destroys the
 * WebView.
 */
package com.hd.qiyuanke

import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Checkable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.WebViewBean
import com.gartetix.lib_base.net.RetrofitManager
import com.gartetix.lib_base.rx.RxSubscribe
import com.gartetix.lib_base.rx.transformer.NetTransformer
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.gartetix.lib_base.view.TitleView
import com.hd.qiyuanke.mine.ContactUsActivity

import java.lang.reflect.Type

class WebViewActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_webview
    }

    /**
     * The overlay made visible here is hidden again by the WebView callbacks once loading ends or
     * an error arrives.
     */
    override fun initView(savedInstanceState: Bundle?) {
        Glide.with(this)
            .asGif()
            .load(R.drawable.web_loading)
            .into(findViewById<ImageView>(R.id.iv_loading))
        findViewById<FrameLayout>(R.id.fl_load).visibility = View.VISIBLE
    }

    override fun initData(bundle: Bundle?) {
        initWebView()
        // Without a bundle no request is sent and nothing is loaded into the WebView.
        if (bundle != null) {
            if (bundle.getBoolean("contact", false)) {
                findViewById<TextView>(R.id.contactService).visibility = View.VISIBLE
            }
            val params = bundle.getString("params")
            val title = bundle.getString("title")

            findViewById<TitleView>(R.id.rxTitle).title = title

            // params must be a JSON object string; Gson parses it into a raw HashMap, so numeric
            // values arrive as Double.
            val hashMap: HashMap<String, Any> =
                GsonUtils.fromJson(
                    params,
                    HashMap::class.java as Type
                )
            getSchoolIntroduce(hashMap)
        }

        val contactService = findViewById<TextView>(R.id.contactService)
        // Ignore repeated clicks within 500 ms
        contactService.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Example: a click 300 ms after the last accepted one is dropped, while one at 600 ms
            // is accepted and becomes the new reference time; a Checkable view would skip the
            // interval check.
            if (currentTimeMillis - contactService.getLastClickTime() > 500L || contactService is Checkable) {
                contactService.setLastClickTime(currentTimeMillis)
                startActivity(ContactUsActivity::class.java)
            }
        }
    }

    /**
     * Clears caches first, then enables JavaScript and DOM storage and turns caching off so each
     * load is fetched fresh.
     */
    private fun initWebView() {
        clearCache()
        val settings = findViewById<WebView>(R.id.webView).settings
        settings.builtInZoomControls = false
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.saveFormData = true
        settings.domStorageEnabled = true
        settings.javaScriptEnabled = true
        settings.builtInZoomControls = false
        // Reading the agent and writing it back leaves the default user agent unchanged.
        val ua = settings.userAgentString //获取webView默认user-agent
        settings.userAgentString = ua
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Exposes this activity to page scripts under the name zhikeshidaiweb; on API 17 and
            // up only methods annotated with @JavascriptInterface are reachable.
            findViewById<WebView>(R.id.webView).addJavascriptInterface(
                this,
                "zhikeshidaiweb"
            )
        }
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.setAppCacheEnabled(false) //是否使用缓存
        settings.cacheMode = WebSettings.LOAD_NO_CACHE //设置 缓存模式
        findViewById<WebView>(R.id.webView).requestFocus()
        findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // The overlay lookup is null-checked before it is hidden.
                if (findViewById<FrameLayout?>(R.id.fl_load) != null) {
                    findViewById<FrameLayout>(R.id.fl_load).visibility = View.GONE
                }
            }

            // URLs starting with http or www take the default handling and load inside the
            // WebView; any other scheme returns true and is dropped, so a tel: link does nothing.
            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                val url: String = request.url.toString()
                if (url.startsWith("http") || url.startsWith("www")) {
                    return super.shouldOverrideUrlLoading(view, request)
                }
                return true
            }

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                super.onReceivedError(view, request, error)
                if (findViewById<FrameLayout?>(R.id.fl_load) != null) {
                    findViewById<FrameLayout>(R.id.fl_load).visibility = View.GONE
                }
            }
        }
        findViewById<WebView>(R.id.webView).webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Hiding at progress 100 as well as in onPageFinished means whichever fires first
                // removes the overlay.
                if (newProgress == 100 && findViewById<FrameLayout?>(R.id.fl_load) != null) {
                    findViewById<FrameLayout>(R.id.fl_load).visibility = View.GONE
                }
            }

            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
            }

            // Returning true tells the WebView that file selection is handled here; valueCallback
            // is not called in this method.
            override fun onShowFileChooser(
                webView: WebView,
                valueCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                return true
            }
        }
    }

    /**
     * Sends the request through the network and progress transformers, bound to the activity
     * lifecycle, then hands a success to the WebViewBean overload; a failure shows its message as
     * a short toast.
     */
    fun getSchoolIntroduce(params: Map<String, Any>) {
        RetrofitManager.service.getSchoolIntroduce(params)
            .compose(NetTransformer())
            .compose(getProgressTransformer())
            .compose(bindUntilOnDestroyEvent())
            .subscribe(object : RxSubscribe<WebViewBean>() {

                override fun onSuccess(result: WebViewBean) {
                    getSchoolIntroduce(result)
                }

                override fun onFail(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * The bundle title wins, so result.title is used only when the title bar is still empty; the
     * null base URL renders the description as UTF-8 HTML.
     */
    fun getSchoolIntroduce(result: WebViewBean) {
        if (findViewById<TitleView>(R.id.rxTitle).title.isNullOrEmpty()) {
            findViewById<TitleView>(R.id.rxTitle).title = result.title
        }
        findViewById<WebView>(R.id.webView).loadDataWithBaseURL(null, result.description, "text/html", "UTF-8", null)
    }

    /**
     * Besides WebView cache, history and form data, this deletes every file under the app's cache
     * directory.
     */
    private fun clearCache() {
        findViewById<WebView>(R.id.webView).clearCache(true)
        findViewById<WebView>(R.id.webView).setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY)
        findViewById<WebView>(R.id.webView).clearHistory()
        findViewById<WebView>(R.id.webView).clearFormData()
        cacheDir.listFiles()?.forEach { it.deleteRecursively() }
    }

    override fun onDestroy() {
        // An empty page replaces the current content and history is cleared before the WebView is
        // destroyed, all before super.onDestroy.
        findViewById<WebView>(R.id.webView).loadDataWithBaseURL(null, "", "text/html", "utf-8", null)

        //清除历史记录
        findViewById<WebView>(R.id.webView).clearHistory()
        findViewById<WebView>(R.id.webView).destroy()

        super.onDestroy()
    }
}
