/*
 * Drives sign-up and log-in from the first screen that AppHost.startApp returns, the password
 * log-in. The first test registers through the register screen, reading the texted code from
 * server.lastCode, then logs in to the tabbed main screen. The second registers directly through
 * RetrofitManager.service before the app starts, then checks that a wrong password leaves the app
 * on the log-in screen with an empty Common.token.
 */
package com.hd.qiyuanke

import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.net.RetrofitManager
import com.hd.qiyuanke.login.LoginPwdActivity
import com.hd.qiyuanke.login.LoginRegisterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class StartTest : JobTest() {

    @Test
    fun userRegisteredOnTheRegisterScreenLogsInToTheFiveTabs() {
        val login = AppHost.startApp()
        assertTrue(login is LoginPwdActivity)

        AppHost.tap(login.window.decorView, R.id.loginPwdRegister)
        val register = AppHost.next(login) as LoginRegisterActivity
        val root = register.window.decorView
        AppHost.type(root, R.id.loginRegisterInputMobile, "13800000001")
        // The agreement is ticked before requesting a code.
        AppHost.tap(root, R.id.loginRegisterAgreement)
        AppHost.tap(root, R.id.loginRegisterGetCode)
        // The code is sent asynchronously and recorded by `server` under the purpose "register"
        // and the mobile number, so the test waits for it.
        assertTrue(AppHost.waitFor { server.lastCode("register", "13800000001") != null })
        AppHost.type(root, R.id.loginRegisterInputCode, server.lastCode("register", "13800000001")!!)
        AppHost.type(root, R.id.loginRegisterInputPwd, "secret1")
        AppHost.type(root, R.id.loginRegisterInputPwd2, "secret1")
        AppHost.tap(root, R.id.loginRegisterBtn)
        // A successful registration finishes the register screen, returning to log-in.
        assertTrue(AppHost.waitFor { register.isFinishing })

        val main = AppHost.logIn(login, "13800000001", "secret1")
        assertTrue(main is AppMainActivity)
        assertTrue(Common.token.isNotEmpty())
        val texts = AppHost.visibleTexts(main.window.decorView)
        // texts.toString() is the failure message, showing what was actually visible. The five
        // labels are the main tabs.
        assertTrue(texts.toString(), texts.containsAll(listOf("首页", "推广", "客源管理", "定制/模板", "我的")))
    }

    @Test
    fun wrongPasswordShowsTheServersMessageAndStays() {
        // sendMsg must come first, or lastCode has no code to hand to register.
        RetrofitManager.service.sendMsg("register", "13800000002").blockingFirst()
        RetrofitManager.service.register(mapOf("mobile" to "13800000002", "passwd" to "right1",
            "code" to server.lastCode("register", "13800000002"))).blockingFirst()
        val login = AppHost.startApp()

        val root = login.window.decorView
        AppHost.type(root, R.id.loginPwdInputMobile, "13800000002")
        // The password is typed into loginPwdInputCode.
        AppHost.type(root, R.id.loginPwdInputCode, "wrong1")
        AppHost.tap(root, R.id.loginAgreement)
        AppHost.tap(root, R.id.loginPwdBtn)
        assertTrue(AppHost.waitFor { AppHost.lastToast() == "账号或密码错误" })
        // Nothing was started from the log-in screen, and no token was stored.
        assertNull(shadowOf(login).peekNextStartedActivity())
        assertEquals("", Common.token)
    }
}
