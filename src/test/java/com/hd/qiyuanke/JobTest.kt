package com.hd.qiyuanke

import android.app.Activity
import com.hd.qiyuanke.server.StubServer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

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
}
