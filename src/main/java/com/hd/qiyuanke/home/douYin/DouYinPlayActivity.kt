package com.hd.qiyuanke.home.douYin

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.view.TitleView
import com.hd.qiyuanke.R

/**
 * Plays one video of a bound account: the Douyin share page or the Kuaishou play address that
 * ShortVideoListActivity passes as "share_url".
 */
class DouYinPlayActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_dou_yin_play

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle("视频播放")
        val webView = findViewById<WebView>(R.id.douYinPlayWebView)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.mediaPlaybackRequiresUserGesture = false
        // Links of the page open here rather than in a browser.
        webView.webViewClient = WebViewClient()
    }

    override fun initData(bundle: Bundle?) {
        bundle?.getString("share_url")?.let {
            findViewById<WebView>(R.id.douYinPlayWebView).loadUrl(it)
        }
    }

    override fun onDestroy() {
        findViewById<WebView>(R.id.douYinPlayWebView).destroy()
        super.onDestroy()
    }
}
