package com.hd.qiyuanke

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start, with Robolectric as its host: the launcher (GuideActivity) asks for consent,
 * which is accepted; WelcomeActivity counts down on Robolectric's clock and opens the next screen.
 * Prints each screen and its visible texts, and saves target/start-<screen>.png.
 * Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val server = AppHost.startServer()
        try {
            val guide = AppHost.launch()
            show(guide)
            println("popup " + AppHost.visibleTexts(AppHost.popup()).joinToString(" | "))
            AppHost.tap(AppHost.popup(), R.id.guideAgree)
            val welcome = AppHost.next(guide)!!
            show(welcome)
            AppHost.waitFor { shadowOf(welcome).peekNextStartedActivity() != null }
            show(AppHost.next(welcome)!!)
        } finally {
            server.stop()
        }
    }

    private fun show(activity: Activity) {
        println("screen " + AppHost.describe(activity))
        val root = activity.window.decorView
        val file = File("target/start-${activity.javaClass.simpleName}.png")
        try {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
            val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screenshot $file")
        } catch (e: Throwable) {
            println("no screenshot: $e")
        }
    }
}
