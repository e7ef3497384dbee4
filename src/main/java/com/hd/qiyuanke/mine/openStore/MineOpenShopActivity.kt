/*
 * Shows a web page in AgentWeb and offers a button that opens the application form. The web view
 * is built in initData from the "data" string in the saved-state bundle. The AgentWeb instance is
 * also captured through the bindAgentWebSupport hook in the custom settings. Pause, resume and
 * destroy are passed on to it when it exists, and key events go to it first. When the form returns
 * RESULT_OK for its request code, this activity finishes.
 */
package com.hd.qiyuanke.mine.openStore

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.FrameLayout
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.utils.singleClick
import com.hd.qiyuanke.R
import com.just.agentweb.AbsAgentWebSettings
import com.just.agentweb.AgentWeb
import com.just.agentweb.AgentWebConfig
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.IAgentWebSettings
import com.just.agentweb.WebChromeClient
import com.just.agentweb.WebViewClient
import kotlinx.android.synthetic.main.activity_mine_open_shop.*

/**
 * 我的开店
 */
class MineOpenShopActivity : BaseActivity() {
    private var data: String = ""
    // Null until initData builds the web view; the lifecycle methods use safe calls on it.
    private var mAgentWeb: AgentWeb? = null

    override fun getLayoutId(): Int =R.layout.activity_mine_open_shop
    override fun initView(savedInstanceState: Bundle?) {
        rxTitle.setTitle("申请开店")

    }

    override fun initData(savedInstanceState: Bundle?) {
        // The web view is built and loaded only when a saved-state bundle is present.
        if (null != savedInstanceState) {

            this.data = savedInstanceState.getString("data", "")
            // The web view fills webViewF (-1 for both width and height), uses a theme-colored
            // progress bar of height 3 and then loads the `data` string.
            mAgentWeb = AgentWeb.with(this)//传入Activity
                .setAgentWebParent(webViewF, FrameLayout.LayoutParams(-1, -1))//传入AgentWeb的父控件
                .useDefaultIndicator(resources.getColor(R.color.color_themes), 3) //进度条
                .setAgentWebWebSettings(getSettings())//设置 AgentWebSettings
                .setWebViewClient(WebViewClient()) //WebViewClient ， 与 WebView 使用一致
                .setWebChromeClient(WebChromeClient())
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK) //严格模式
                .setMainFrameErrorView(
                    R.layout.network_load_fail,
                    -1
                ) //参数1是错误显示的布局，参数2点击刷新控件ID -1表示点击整个布局都刷新
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他页面时，弹窗质询用户前往其他应用
                .interceptUnkownUrl() //拦截找不到相关页面的Scheme
                .createAgentWeb()//创建AgentWeb
                .ready()
                .go(data)
        }
    }

    // These settings assign mAgentWeb when AgentWeb binds itself to them, as well as through the
    // builder's return value.
    private fun getSettings(): IAgentWebSettings<*> {

        return object : AbsAgentWebSettings() {
            override fun bindAgentWebSupport(agentWeb: AgentWeb) {
                mAgentWeb = agentWeb
            }

        }
    }

    override fun addListener() {
        mineOpenStoreTv.singleClick {
            startActivityForResult(MineApplyOpenShopActivity::class.java, requestCode1024)
        }
    }

    // Results other than RESULT_OK are ignored. Finishing here means that going back from the
    // audit screen skips this page.
    override fun onActivityResult(requestCode:Int, resultCode:Int, data:Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            requestCode1024 -> {
                finish()
            }
        }
    }

    override fun onPause() {

        mAgentWeb?.let { it.webLifeCycle.onPause() }
        super.onPause()
    }


    override fun onResume() {
        mAgentWeb?.let { it.webLifeCycle.onResume() }
        super.onResume()
    }

    // The disk cache is cleared only when a web instance was created.
    override fun onDestroy() {
        mAgentWeb?.let {
            it.webLifeCycle.onDestroy()
            AgentWebConfig.clearDiskCache(this)
        }

        super.onDestroy()
    }

    // AgentWeb handles the key first; only keys it does not consume reach the default handling.
    override fun onKeyDown(keyCode:Int, event:KeyEvent?):Boolean {

        return if (mAgentWeb!!.handleKeyEvent(keyCode, event)) {
            true
        } else
            super.onKeyDown(keyCode, event)
    }
}
