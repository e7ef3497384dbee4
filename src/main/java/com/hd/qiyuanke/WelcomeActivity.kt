/*
 * Splash screen that runs a countdown of 2 and, when it completes, opens LoginPwdActivity if
 * Common.token is null or empty or AppMainActivity otherwise, then finishes itself.
 */
package com.hd.qiyuanke

import android.os.Bundle

import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.utils.LaunchCountDownManager
import com.hd.qiyuanke.login.LoginPwdActivity

class WelcomeActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_welcome
    }

    override fun getColorTheme(): Int {
        return R.color.tou_ming
    }

    override fun fitsSystemWindows(): Boolean {
        return false
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData(bundle: Bundle?) {
        LaunchCountDownManager.getInstance().startCountDown(2)
            .setCallback(object : LaunchCountDownManager.callback {
                override fun onNext(integer: Long) {

                }

                override fun onComplete() {
                    startActivity()
                }
            })
    }

    /**
     * started makes startActivity act only once, so a repeated onComplete cannot open a second
     * screen or call finish again.
     */
    private var started = false
    fun startActivity() {
        if (started) return
        started = true
        val token = Common.token
        if (token.isNullOrEmpty()) {
            startActivity(LoginPwdActivity::class.java)
        } else {
            startActivity(AppMainActivity::class.java)
        }
        finish()
    }
}
