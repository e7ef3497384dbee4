package com.hd.qiyuanke

import android.app.Activity
import com.hd.qiyuanke.server.StubServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** A test of the app's jobs, run from its start under Robolectric against the back-end stand-in. */
@RunWith(RobolectricTestRunner::class)
abstract class JobTest {

    lateinit var server: StubServer

    @Before
    fun startServer() {
        server = AppHost.startServer()
    }

    @After
    fun stopServer() = server.stop()

    /** The texts [activity] shows. */
    fun texts(activity: Activity) = AppHost.visibleTexts(activity.window.decorView)

    /** True once [activity] shows [text], in a list row scrolled to or not. */
    fun shows(activity: Activity, text: String) = AppHost.waitFor { AppHost.reveal(activity.window.decorView, text) }

    /** Signs [phone] in and opens the Mine tab once its menus have come. */
    fun openMine(phone: String, vipDays: Int = 0): AppMainActivity {
        val main = AppHost.signIn(server, phone, vipDays = vipDays)
        AppHost.tapText(main.window.decorView, "我的")
        assertTrue(AppHost.waitFor { AppHost.reveal(main.window.decorView, "收货地址") })
        return main
    }

    /** Taps [text] on [from] and returns the screen it opens. */
    fun openByText(from: Activity, text: String): Activity {
        assertTrue(text, AppHost.waitFor { AppHost.reveal(from.window.decorView, text) })
        AppHost.tapText(from.window.decorView, text)
        return AppHost.awaitNext(from)
    }

    /** A picture file (a PNG's signature) for the photo pickers. */
    fun photo() = File(RuntimeEnvironment.getApplication().cacheDir, "photo.png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71)) }
}
