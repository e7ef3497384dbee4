/*
 * Hosts the app's five main tabs in a bottom navigation bar and handles app-wide events. initView
 * builds the tab fragments into a list and then configures the navigation bar from it. It also
 * starts a location request whose callback reloads nearby data on the home tab. Event-bus handlers
 * react to token failure, low balance and short-video push messages with confirm popups, usually
 * shown over whatever activity is on top. A two-second flag makes the first back press only show a
 * hint, so the activity exits only on a second press.
 */
package com.hd.qiyuanke

import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.event.BalanceNotEvent
import com.gartetix.lib_base.event.DouYinPushEvent
import com.gartetix.lib_base.event.TokenFailureEvent
import com.gartetix.lib_base.utils.AppManager
import com.hd.qiyuanke.home.douYin.ShortVideoOperationActivity
import com.hd.qiyuanke.login.LoginPwdActivity
import com.hd.qiyuanke.mine.WalletActivity
import com.hd.qiyuanke.softwareCustom.SoftwareCustomFragment
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.next.easynavigation.view.EasyNavigationBar

import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AppMainActivity : BaseActivity() {

    /**
     * tabText, normalIcon, selectIcon and fragments are matched by index: tab i uses entry i of
     * each, so their order and sizes must match.
     */
    private val tabText = arrayOf("首页", "推广", "客源管理", "定制/模板", "我的")
    /**
     * Filled in initView before initNavBar runs, because the navigation bar reads this list when
     * it is built.
     */
    private val fragments: MutableList<Fragment> = mutableListOf()

    private val normalIcon = intArrayOf(
        R.drawable.tab_icon_01,
        R.drawable.tab_icon_03,
        R.drawable.tab_icon_05,
        R.drawable.tab_icon_007,
        R.drawable.tab_icon_09
    )

    private val selectIcon = intArrayOf(
        R.drawable.tab_icon_02,
        R.drawable.tab_icon_04,
        R.drawable.tab_icon_06,
        R.drawable.tab_icon_008,
        R.drawable.tab_icon_10
    )

    /**
     * homeFragment is also used by the location callback, which works only because initView
     * assigns it before starting the location request.
     */
    private lateinit var homeFragment: HomeFragment
    private lateinit var spreadFragment: SpreadNewFragment
    private lateinit var sourceFragment: SourceFragment
    private lateinit var softwareCustomFragment: SoftwareCustomFragment
    private lateinit var mineFragment: MineFragment

    /**
     * Volatile because the Timer thread resets it while onKeyDown reads it on the main thread.
     */
    @Volatile
    private var mBackKeyPressed = false
    /**
     * The only pending reset task; it is replaced on each first back press and cancelled in
     * onDestroy.
     */
    private var timer: Timer? = null

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun initView(savedInstanceState: Bundle?) {

        homeFragment = HomeFragment.getInstance()
        spreadFragment = SpreadNewFragment.getInstance()
        sourceFragment = SourceFragment.getInstance()
        softwareCustomFragment = SoftwareCustomFragment.getInstance()
        mineFragment = MineFragment.getInstance()

        fragments.add(homeFragment)
        fragments.add(spreadFragment)
        fragments.add(sourceFragment)
        fragments.add(softwareCustomFragment)
        fragments.add(mineFragment)

        //1.获取定位
        LocationUtils.getLocation(this, object : CallBackListener {
            // The location result itself is not used; any callback simply makes the home tab
            // reload its nearby data.
            override fun onListener(result: Any) {
                homeFragment.getNearData()
            }
        })
        //2.初始化bottom
        initNavBar()

    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    private fun initNavBar() {
        val navigationBar = findViewById<EasyNavigationBar>(R.id.navigationBar)
        val rep =
            navigationBar.defaultSetting()
                .titleItems(tabText)
                .normalIconItems(normalIcon)
                .selectIconItems(selectIcon)
                .fragmentList(fragments)
                .fragmentManager(supportFragmentManager)
                .iconSize(21)
                .tabTextSize(13)
                .tabTextTop(1)
                .normalTextColor(Color.parseColor("#000000"))
                .selectTextColor(Color.parseColor("#3475FC"))
                .scaleType(ImageView.ScaleType.CENTER_INSIDE)
                .navigationBackground(Color.parseColor("#ffffff"))
                .smoothScroll(false)
                .canScroll(false)
                .navigationHeight(50)
                .lineColor(Color.parseColor("#efefef"))
                .hasPadding(true)
                .textSizeType(1)
                .setOnTabLoadListener {

                }
                .setOnTabClickListener(object : EasyNavigationBar.OnTabClickListener {
                    override fun onTabSelectEvent(view: View, position: Int): Boolean {
                        // Tabs 3 and 4 get a light status-bar font, and every other tab gets a
                        // dark one. For example, position 3 passes false and position 0 passes
                        // true. setImmersionBar then applies the change.
                        setDarkFont(position != 3 && position != 4)
                        setImmersionBar()
                        return false//返回值为true则不会跳转到该页面
                    }

                    override fun onTabReSelectEvent(view: View, position: Int): Boolean {
                        return false
                    }
                })
                .setOnCenterTabClickListener {
                    return@setOnCenterTabClickListener false//返回值为true则不会跳转到该页面
                }
        rep.build()
    }

    //登录状态过期弹窗
    private var loginStatus: BasePopupView? = null

    //个人登录状态失效事件总线
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginOutEvent(event: TokenFailureEvent) {
        // Here the login dialog is skipped. The code clears the token, opens the login screen,
        // finishes every activity tracked by AppManager and then this one.
        if (event.value == "destruction") {//账号被销毁
            Common.token = ""
            startActivity(LoginPwdActivity::class.java)
            AppManager.getAppManager().finishAllActivity()
            finish()
        } else {
            showLoginStatus()
        }
    }

    private fun showLoginStatus() {
        // Stops a second dialog from stacking when several token-failure events arrive while one
        // is on screen. Once the earlier dialog is dismissed, a new one is built.
        if (loginStatus != null) {
            if (loginStatus!!.isShow) {
                return
            }
        }
        // Attached to AppManager's current activity rather than this one, so it appears over the
        // top screen. Its width is the screen width minus 100dp, and outside taps and the back key
        // cannot close it.
        loginStatus = XPopup.Builder(AppManager.getAppManager().currentActivity())
            .maxWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(100f))
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(false)
            .isDestroyOnDismiss(true)
            .asConfirm(
                "提示",
                "登录状态失效，请重新登录",
                "取消",
                R.color.color_66,
                "去登录",
                R.color.color_themes,
                {
                    // Runs the same logout sequence as the "destruction" branch in
                    // onLoginOutEvent.
                    Common.token = ""
                    startActivity(LoginPwdActivity::class.java)
                    AppManager.getAppManager().finishAllActivity()
                    finish()
                },
                null,
                true
            )

        loginStatus!!.show()
    }

    //余额不足事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(event: BalanceNotEvent) {
        showBalanceLack()
    }

    private fun showBalanceLack() {
        // This popup has no reuse guard, unlike the login dialog, so each BalanceNotEvent opens a
        // new one.
        XPopup.Builder(AppManager.getAppManager().currentActivity())
            .maxWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(100f))
            .isDestroyOnDismiss(true)
            .asConfirm(
                "提示",
                "您的钱包余额不足，请前往充值",
                "取消",
                R.color.color_66,
                "去充值",
                R.color.color_themes,
                {
                    startActivity(WalletActivity::class.java)
                },
                null,
                false
            ).show()

    }

    //抖音推送消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(event: DouYinPushEvent) {
        // The message is shown only while ShortVideoOperationActivity is held by AppManager.
        // Otherwise the event is dropped.
        val activity = AppManager.getAppManager().getActivity(ShortVideoOperationActivity::class.java)
        activity?.let {
            XPopup.Builder(activity).isDestroyOnDismiss(true)
                .asConfirm("提示", event.value, "取消", "确定", null, null, true)
                .show()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        // On the first back press the code shows the hint, sets the flag, schedules a reset after
        // 2000 ms and consumes the key. A press within that window falls through to super. For
        // example, presses at 0 s and 1.5 s exit, while presses at 0 s and 2.5 s each count as a
        // first press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            if (!mBackKeyPressed) {
                ToastUtils.showShort("再按一次退出程序")
                mBackKeyPressed = true
                // Cancelling the previous Timer before making a new one keeps a single reset
                // pending.
                timer?.cancel()
                timer = Timer()
                timer!!.schedule(object : TimerTask() {
                    override fun run() {
                        mBackKeyPressed = false
                    }
                }, 2000)
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here keeps the Timer thread from outliving the activity.
        timer?.cancel()
    }

    override fun isDarkFont() = true
    override fun fitsSystemWindows() = false
    override fun keyboardEnable() = false
    override fun useEventBus() = true
    override fun getColorTheme(): Int {
        return R.color.tou_ming
    }

}
