package com.hd.qiyuanke

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.hd.qiyuanke.server.StubServer
import okhttp3.HttpUrl
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Does the host's part, as Android would on a device: starts the launcher Activity of the
 * manifest, starts each Activity that the app asks for, runs the main looper, and lets a person's
 * taps reach the views. The app's server is the stand-in of stubs/server, on the address that the
 * build gives UrlConstant.BASE_URL.
 */
object AppHost {

    fun startServer(): StubServer =
        StubServer(HttpUrl.get(com.gartetix.lib_base.net.UrlConstant.BASE_URL).port()).start()

    /** The manifest's launcher Activity, started as the home screen would start it. */
    fun launch(): Activity {
        val context = RuntimeEnvironment.getApplication()
        return start(context.packageManager.getLaunchIntentForPackage(context.packageName)!!)
    }

    @Suppress("UNCHECKED_CAST")
    fun start(intent: Intent): Activity {
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The Activity that [from] started last, now started in turn, or null. */
    fun next(from: Activity): Activity? = shadowOf(from).nextStartedActivity?.let { start(it) }

    /** Runs the main looper, with time passing on Robolectric's clock, until [done] holds. */
    fun waitFor(seconds: Long = 10, done: () -> Boolean): Boolean {
        val looper = shadowOf(Looper.getMainLooper())
        repeat((seconds * 10).toInt()) {
            looper.idle()
            if (done()) return true
            Thread.sleep(50)
            looper.idleFor(Duration.ofMillis(100))
        }
        return done()
    }

    /** The popup window (a Dialog) shown last. */
    fun popup(): View = ShadowDialog.getLatestDialog().window!!.decorView

    fun tap(root: View, id: Int) {
        root.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun type(root: View, id: Int, text: String) = root.findViewById<TextView>(id).setText(text)

    /** The texts that a person sees on the screen. */
    fun visibleTexts(root: View, shownOnly: Boolean = true): List<String> {
        if (shownOnly && !root.isShown) return emptyList()
        if (root is TextView) return listOf(root.text.toString()).filter { it.isNotBlank() }
        if (root !is ViewGroup) return emptyList()
        return (0 until root.childCount).flatMap { visibleTexts(root.getChildAt(it), shownOnly) }
    }

    /** The text of the toast shown last (the app's toasts have a view of their own). */
    fun lastToast(): String? = ShadowToast.getLatestToast()?.view?.let { visibleTexts(it, false).joinToString() }

    fun describe(activity: Activity): String =
        activity.javaClass.simpleName + ": " + visibleTexts(activity.window.decorView).joinToString(" | ")
}
