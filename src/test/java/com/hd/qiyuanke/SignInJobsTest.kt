/*
 * Drives the sign-in screens through AppHost against the in-test server, covering code login, a
 * refused wrong code, a password reset and a token that ends when the account signs in elsewhere.
 * The helpers create an account through the service and bring the code-login screen to the point
 * where the server holds a login code. Each test then reads codes back with server.lastCode, so a
 * code has to be requested before it is read. Outcomes are checked on the next started activity,
 * toasts, Common.token and the server's account records.
 */
package com.hd.qiyuanke

import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.net.RetrofitManager
import com.hd.qiyuanke.login.LoginCodeActivity
import com.hd.qiyuanke.login.LoginForGetActivity
import com.hd.qiyuanke.login.LoginPwdActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The sign-in jobs besides register and password login (StartTest): code login, reset, expiry. */
class SignInJobsTest : JobTest() {

    /**
     * Asks for a register code first because the register call reads server.lastCode("register",
     * phone), which is empty until sendMsg has run; blockingFirst makes both calls finish before
     * the test goes on.
     */
    private fun register(phone: String, password: String) {
        RetrofitManager.service.sendMsg("register", phone).blockingFirst()
        RetrofitManager.service.register(mapOf("mobile" to phone, "passwd" to password,
            "code" to server.lastCode("register", phone))).blockingFirst()
    }

    /**
     * Reaches code login from the password screen and returns only once the server has issued a
     * login code for the phone, so callers can read that code with !!.
     */
    private fun codeLoginScreen(phone: String): LoginCodeActivity {
        val login = AppHost.startApp()
        AppHost.tap(login.window.decorView, R.id.loginPwdPwdLogin)
        val codeLogin = AppHost.next(login) as LoginCodeActivity
        val root = codeLogin.window.decorView
        AppHost.type(root, R.id.loginCodeInputMobile, phone)
        AppHost.tap(root, R.id.loginAgreement)
        AppHost.tap(root, R.id.loginCodeGetCode)
        assertTrue(AppHost.waitFor { server.lastCode("login", phone) != null })
        return codeLogin
    }

    @Test
    fun codeLoginWithTheTextedCodeOpensTheMainScreen() {
        register("13800000011", "secret1")
        val codeLogin = codeLoginScreen("13800000011")
        AppHost.type(codeLogin.window.decorView, R.id.loginCodeInputCode, server.lastCode("login", "13800000011")!!)
        AppHost.tap(codeLogin.window.decorView, R.id.loginCodeBtn)
        assertTrue(AppHost.awaitNext(codeLogin) is AppMainActivity)
        assertEquals(server.account("13800000011").token, Common.token)
    }

    @Test
    fun wrongCodeIsRefusedWithTheServersMessage() {
        register("13800000012", "secret1")
        val codeLogin = codeLoginScreen("13800000012")
        // Picks a code that cannot match the issued one: if the server issued 000000 the test
        // types 111111, otherwise it types 000000.
        val wrong = if (server.lastCode("login", "13800000012") == "000000") "111111" else "000000"
        AppHost.type(codeLogin.window.decorView, R.id.loginCodeInputCode, wrong)
        AppHost.tap(codeLogin.window.decorView, R.id.loginCodeBtn)
        assertTrue(AppHost.waitFor { AppHost.lastToast() == "验证码错误" })
        // No screen was started and the token is still the empty string, so the refusal left the
        // user signed out on code login.
        assertNull(shadowOf(codeLogin).peekNextStartedActivity())
        assertEquals("", Common.token)
    }

    @Test
    fun forgottenPasswordIsResetWithACodeAndOnlyTheNewOneWorks() {
        register("13800000013", "old111")
        val login = AppHost.startApp()
        AppHost.tap(login.window.decorView, R.id.loginPwdForget)
        val forget = AppHost.next(login) as LoginForGetActivity
        val root = forget.window.decorView
        AppHost.type(root, R.id.loginForgetInputMobile, "13800000013")
        AppHost.tap(root, R.id.loginForgetGetCode)
        assertTrue(AppHost.waitFor { server.lastCode("forget", "13800000013") != null })
        AppHost.type(root, R.id.loginForgetInputCode, server.lastCode("forget", "13800000013")!!)
        AppHost.type(root, R.id.loginForgetInputPwd, "new222")
        AppHost.type(root, R.id.loginForgetInputPwd2, "new222")
        AppHost.tap(root, R.id.loginForgetBtn)
        // The reset counts as done once the forget screen finishes; both passwords are tried only
        // after that.
        assertTrue(AppHost.waitFor { forget.isFinishing })

        // The old password is tried straight through the service, outside the app's screens, so
        // only the server's answer is checked.
        val old = RetrofitManager.service.login(mapOf("mobile" to "13800000013", "passwd" to "old111")).blockingFirst()
        assertEquals("账号或密码错误", old.msg)
        assertTrue(AppHost.logIn(login, "13800000013", "new222") is AppMainActivity)
    }

    @Test
    fun aTokenEndedBySigningInElsewhereShowsTheExpiryDialogAndLeadsBackToLogin() {
        val main = AppHost.signIn(server, "13800000014")
        // Signs the same account in again outside the app's screens; the app's next request, made
        // on tapping the Mine tab, is expected to meet the ended token.
        RetrofitManager.service.login(mapOf("mobile" to "13800000014", "passwd" to "secret1")).blockingFirst()

        AppHost.tapText(main.window.decorView, "我的")
        assertTrue(AppHost.waitFor { AppHost.findText(AppHost.popup(), "登录状态失效，请重新登录") != null })
        AppHost.tapText(AppHost.popup(), "去登录")
        // The dialog's button starts the password-login screen, empties Common.token and finishes
        // the main screen, all checked here.
        assertTrue(shadowOf(main).nextStartedActivity.component!!.className == LoginPwdActivity::class.java.name)
        assertEquals("", Common.token)
        assertTrue(main.isFinishing)
    }
}
