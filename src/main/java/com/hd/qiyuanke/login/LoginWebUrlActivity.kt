/*
 * Shows a web page inside this activity with AgentWeb. initData reads a title and a URL string
 * from the extras, then builds a web view that fills webUrlLinearLayout and loads the URL. The
 * pause, resume and destroy callbacks are passed on to AgentWeb, and destroy also clears
 * AgentWeb's disk cache. Key presses go to AgentWeb first.
 */
package com.hd.qiyuanke.login

import android.os.Bundle
import android.view.KeyEvent
import android.widget.LinearLayout

import com.gartetix.lib_base.base.BaseActivity
import com.hd.qiyuanke.R
import com.just.agentweb.AbsAgentWebSettings
import com.just.agentweb.AgentWeb
import com.just.agentweb.AgentWebConfig
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.IAgentWebSettings
import com.just.agentweb.WebChromeClient
import com.just.agentweb.WebViewClient
import kotlinx.android.synthetic.main.activity_login_web_url.*

class LoginWebUrlActivity : BaseActivity() {

    private var mAgentWeb: AgentWeb? = null
    private var data: String = ""

    override fun getLayoutId(): Int = R.layout.activity_login_web_url

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun isDarkFont(): Boolean  = true

    override fun getColorTheme(): Int = R.color.color_white

    override fun initData(bundle: Bundle?) {
        // With no extras the title is not set and data keeps its "" default, which is what go then
        // receives.
        if (bundle != null) {
            rxTitle.setTitle(bundle.getString("title"))
            data = bundle.getString("data", "")
        }

        // The layout params (-1, -1) are MATCH_PARENT in both directions. The result of this chain
        // overwrites mAgentWeb, which the settings hook may already have set during the build.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(webUrlLinearLayout, LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator(resources.getColor(R.color.color_themes), 3)
                .setAgentWebWebSettings(settings)//设置 IAgentWebSettings
                .setWebViewClient(WebViewClient())//WebViewClient ， 与 WebView 使用一致
                .setWebChromeClient(WebChromeClient())//WebChromeClient
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setMainFrameErrorView(R.layout.network_load_fail, -1) //参数1是错误显示的布局，参数2点击刷新控件ID -1表示点击整个布局都刷新
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他页面时，弹窗质检
                .interceptUnkownUrl() //拦截找不到相关页面的Scheme
                .createAgentWeb()//创建AgentWeb
                .ready()//设置 WebSettings
                .go(data) //WebView载入该url地址的页面并显示。

    }

    // This getter has no backing field, so each read builds a new settings object. Its
    // bindAgentWebSupport hook stores the bound AgentWeb into mAgentWeb.
    private val settings: IAgentWebSettings<*>
        private get() = object : AbsAgentWebSettings() {
            override fun bindAgentWebSupport(agentWeb: AgentWeb) {
                mAgentWeb = agentWeb
            }
        }

    override fun addListener() {
        rxTitle.setLeftFinish(this)
    }

    // The calls are null-safe because mAgentWeb is only assigned during initData.
    override fun onPause() {
        mAgentWeb?.webLifeCycle?.onPause()
        super.onPause()
    }

    override fun onResume() {
        mAgentWeb?.webLifeCycle?.onResume()
        super.onResume()
    }

    override fun onDestroy() {
        mAgentWeb?.run {
            webLifeCycle.onDestroy()
            AgentWebConfig.clearDiskCache(this@LoginWebUrlActivity)
        }
        super.onDestroy()
    }

    // If handleKeyEvent returns true, AgentWeb has consumed the key. Otherwise the activity's
    // default handling runs.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (mAgentWeb!!.handleKeyEvent(keyCode, event)) {
            true
        } else super.onKeyDown(keyCode, event)
    }
}
