package com.hd.qiyuanke

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.gartetix.lib_base.net.RetrofitManager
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

    /** The app's start as a user sees it: consent accepted, the welcome count-down run; the screen it opens. */
    fun startApp(): Activity {
        // A new process of the app: what it keeps in memory alone (the last location, the picker's
        // last tap) starts empty.
        com.gartetix.lib_base.base.Common.aMapLocation = null
        forgetPickerTap()
        val guide = launch()
        tap(popup(), R.id.guideAgree)
        return awaitNext(next(guide)!!)
    }

    /** Signs in with phone and password on the password-login screen; the main screen it opens. */
    fun logIn(login: Activity, phone: String, password: String): Activity {
        val root = login.window.decorView
        type(root, R.id.loginPwdInputMobile, phone)
        type(root, R.id.loginPwdInputCode, password)
        tap(root, R.id.loginAgreement)
        tap(root, R.id.loginPwdBtn)
        return awaitNext(login)
    }

    /**
     * A user of phone, registered with the app's own register call, signed in from the app's start:
     * the main screen with its five tabs. [vipDays] > 0 makes the user VIP on the server first, and the
     * user visits the Mine tab, where the app learns it, before coming back to Home.
     */
    fun signIn(server: StubServer, phone: String = "13800000009", password: String = "secret1", vipDays: Int = 0): AppMainActivity {
        RetrofitManager.service.sendMsg("register", phone).blockingFirst()
        RetrofitManager.service.register(mapOf("mobile" to phone, "passwd" to password,
            "code" to server.lastCode("register", phone))).blockingFirst()
        if (vipDays > 0) server.setVip(phone, vipDays)
        val main = logIn(startApp(), phone, password) as AppMainActivity
        if (vipDays > 0) {
            // The app learns that the user is VIP from the Mine page (MineFragment sets Common.openVIP).
            tapText(main.window.decorView, "我的")
            check(waitFor { com.gartetix.lib_base.base.Common.openVIP == 1 })
            tapText(main.window.decorView, "首页")
        }
        return main
    }

    /** Taps the first shown view whose text is [text] (or the nearest clickable view around it). */
    fun tapText(root: View, text: String) {
        reveal(root, text)
        var view: View? = findText(root, text) ?: throw AssertionError("no \"$text\" in " + visibleTexts(root))
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        paceTap()
        checkNotNull(view) { "nothing to tap around \"$text\"" }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Scrolls the lists under [root] until a row shows [text]; true when one does. */
    fun reveal(root: View, text: String): Boolean {
        if (findText(root, text) != null) return true
        for (list in lists(root)) {
            for (i in 0 until (list.adapter?.itemCount ?: 0)) {
                list.scrollToPosition(i)
                shadowOf(Looper.getMainLooper()).idle()
                if (findText(root, text) != null) return true
            }
        }
        return false
    }

    private fun lists(root: View): List<androidx.recyclerview.widget.RecyclerView> = when {
        !root.isShown -> emptyList()
        root is androidx.recyclerview.widget.RecyclerView -> listOf(root)
        root is ViewGroup -> (0 until root.childCount).flatMap { lists(root.getChildAt(it)) }
        else -> emptyList()
    }

    fun findText(root: View, text: String): TextView? {
        if (!root.isShown) return null
        if (root is TextView) return root.takeIf { it.text.toString() == text }
        if (root !is ViewGroup) return null
        return (0 until root.childCount).firstNotNullOfOrNull { findText(root.getChildAt(it), text) }
    }

    fun findWebView(root: View): android.webkit.WebView? {
        if (root is android.webkit.WebView) return root
        if (root !is ViewGroup) return null
        return (0 until root.childCount).firstNotNullOfOrNull { findWebView(root.getChildAt(it)) }
    }

    /** The texts of the rows a RecyclerView shows. */
    fun recyclerTexts(list: androidx.recyclerview.widget.RecyclerView): List<String> =
        (0 until list.childCount).flatMap { visibleTexts(list.getChildAt(it), false) }

    /** The Activity that [from] started last, started in turn, once it has asked for one. */
    fun awaitNext(from: Activity): Activity {
        var found: Activity? = null
        check(waitFor { next(from).also { found = it } != null }) { "${from.javaClass.simpleName} opened nothing; ${lastToast()}" }
        return found!!
    }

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

    /**
     * The next screen of the app that [from] asked for, now started in turn, or null. What the
     * system shows itself (the permission prompt) is passed over.
     */
    fun next(from: Activity): Activity? {
        while (true) {
            val intent = shadowOf(from).nextStartedActivity ?: return null
            if (intent.component?.packageName == from.packageName) return start(intent)
        }
    }

    /** [screen] as the system makes it again when the device turns: a new instance, built from the state it saved. */
    fun turn(screen: Activity): Activity = Robolectric.buildActivity(screen.javaClass, screen.intent).setup().recreate().get()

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

    private var lastTap = 0L

    /** The app takes a tap on a view (or a list row) only 500 ms after the one before, as a person taps. */
    private fun paceTap() {
        Thread.sleep(maxOf(0L, lastTap + 510 - System.currentTimeMillis()))
        lastTap = System.currentTimeMillis()
    }

    fun tap(root: View, id: Int) {
        paceTap()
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

    /**
     * The user picks [photo] from the album: taps [id] on [screen] (within [root]), grants the system's permission
     * prompt, chooses "从相册选择" in the app's photo popup, and the album picker (PictureSelector,
     * not the app's code) hands the pick to the listener the app gave it.
     */
    fun pickPhoto(screen: Activity, id: Int, photo: java.io.File, root: View = screen.window.decorView) {
        shadowOf(screen.application).grantPermissions(*com.gartetix.lib_base.base.Common.permissions)
        forgetPickerTap()
        tap(root, id)
        check(waitFor { ShadowDialog.getLatestDialog()?.isShowing == true && findText(popup(), "从相册选择") != null })
        tapListItem(popup(), "从相册选择")
        val albumName = com.luck.picture.lib.basic.PictureSelectorSupporterActivity::class.java.name
        while (shadowOf(screen).nextStartedActivity.also { checkNotNull(it) { "no album opened" } }.component?.className != albumName) continue
        pickMedia("image/png", photo)
    }

    /**
     * The picker (PictureSelector) ignores a tap within 600 ms of its last one on Android's clock,
     * which Robolectric starts anew in each test (never on a device): its mark of the last tap
     * starts anew too.
     */
    private fun forgetPickerTap() =
        com.luck.picture.lib.utils.DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)

    /** Hands [caller] the result that [screen], started by it for a result, finished with, as Android does. */
    fun returnResult(caller: Activity, screen: Activity) {
        shadowOf(caller).receiveResult(screen.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The list row that shows [text], revealed by scrolling. */
    fun rowOf(root: View, text: String): View {
        check(reveal(root, text)) { "no \"$text\" in " + visibleTexts(root) }
        var view: View = findText(root, text)!!
        while (view.parent !is androidx.recyclerview.widget.RecyclerView) view = view.parent as View
        return view
    }

    /** Taps the item [text] of a list popup's ListView under [root], scrolled to or not. */
    fun tapListItem(root: View, text: String) {
        fun lists(view: View): List<android.widget.ListView> = when (view) {
            is android.widget.ListView -> listOf(view)
            is ViewGroup -> (0 until view.childCount).flatMap { lists(view.getChildAt(it)) }
            else -> emptyList()
        }
        for (list in lists(root)) {
            val position = (0 until list.count).firstOrNull { list.getItemAtPosition(it).toString() == text } ?: continue
            paceTap()
            list.performItemClick(list.getChildAt(position - list.firstVisiblePosition), position, list.getItemIdAtPosition(position))
            shadowOf(Looper.getMainLooper()).idle()
            return
        }
        throw AssertionError("no list item \"$text\" in " + visibleTexts(root))
    }

    /** The text of view [id] in each row of [list], in order, scrolling the list row by row. */
    fun rowTexts(list: androidx.recyclerview.widget.RecyclerView, id: Int): List<String> =
        (0 until (list.adapter?.itemCount ?: 0)).mapNotNull { i ->
            list.scrollToPosition(i)
            shadowOf(Looper.getMainLooper()).idle()
            list.findViewHolderForAdapterPosition(i)?.itemView?.findViewById<TextView>(id)?.text?.toString()
        }

    /** Opens a tool from the Home page's "更多" list, as a user would; the tool's screen. */
    fun openMoreTool(main: Activity, text: String): Activity {
        check(waitFor { findText(main.window.decorView, "更多") != null }) { describe(main) }
        tapText(main.window.decorView, "更多")
        val more = awaitNext(main)
        check(waitFor { reveal(more.window.decorView, text) }) { describe(more) }
        tapText(more.window.decorView, text)
        return awaitNext(more)
    }

    /** Picks [files] (of this MIME type) in the media picker (PictureSelector) that the app opened last. */
    fun pickMedia(mimeType: String, vararg files: java.io.File) {
        com.luck.picture.lib.config.SelectorProviders.getInstance().selectorConfig.onResultCallListener
            .onResult(ArrayList(files.map { com.luck.picture.lib.entity.LocalMedia.generateLocalMedia(it.path, mimeType) }))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The call [path] with [params] that another user, [phone] (registered here when new), makes
     * from a device of their own: signed in there with the server's login call; the answer's JSON.
     */
    fun callAs(server: StubServer, phone: String, path: String, params: Map<String, String> = emptyMap()): com.google.gson.JsonObject {
        if (server.account(phone) == null) {
            RetrofitManager.service.sendMsg("register", phone).blockingFirst()
            RetrofitManager.service.register(mapOf("mobile" to phone, "passwd" to "secret1",
                "code" to server.lastCode("register", phone))).blockingFirst()
        }
        fun post(path: String, token: String, form: Map<String, String>) = com.google.gson.JsonParser.parseString(
            okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(com.gartetix.lib_base.net.UrlConstant.BASE_URL + path)
                .header("token", token).post(okhttp3.FormBody.Builder().apply { form.forEach { (k, v) -> add(k, v) } }.build())
                .build()).execute().body()!!.string()).asJsonObject
        val token = post("passport/login", "", mapOf("mobile" to phone, "passwd" to "secret1"))["retval"].asJsonObject["token"].asString
        return post(path, token, params)
    }
}
