/*
 * Drives the app from sign-in under Robolectric and checks what the Home page shows and what its
 * entries open: module labels and the notice, the update popup, the more list, a web article, the
 * permission list, the drainage grid, the login links and the search-keyword history. Each test
 * gets a fresh server from JobTest's setup. Most tests sign in through AppHost.signIn and then
 * move between screens by tapping texts or view ids, taking each new screen from
 * AppHost.awaitNext. Checks that depend on data loaded after sign-in are wrapped in
 * AppHost.waitFor. Checks made right after a tap that acts on the screen at once are asserted
 * directly.
 */
package com.hd.qiyuanke

import android.Manifest
import android.webkit.WebView
import android.widget.TextView
import com.gartetix.lib_base.net.UrlConstant
import com.hd.qiyuanke.home.BossListActivity
import com.hd.qiyuanke.home.HomeMoreListActivity
import com.hd.qiyuanke.home.cloudCheck.CloudCheckActivity
import com.hd.qiyuanke.home.douYin.TikTokDrainageActivity
import com.hd.qiyuanke.home.groupHelper.GroupHelperActivity
import com.hd.qiyuanke.home.jiaozi.VideoCourseActivity
import com.hd.qiyuanke.login.LoginWebUrlActivity
import com.hd.qiyuanke.mine.PermissionListActivity
import com.hd.qiyuanke.server.HomeApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The Home page and what it opens: modules, the more list, the drainage grid, web pages, history. */
class HomeJobsTest : JobTest() {

    @Test
    fun homePageShowsItsModulesNoticesAndOpensEachTool() {
        // The decor view of the signed-in main activity is the root for every text lookup and tap
        // on the Home page.
        val main = AppHost.signIn(server)
        val root = main.window.decorView
        // The first module label is awaited before the others are read. texts(main) is passed as
        // the message, so a failure prints everything that was visible.
        assertTrue(AppHost.waitFor { AppHost.findText(root, "查公司") != null })
        assertTrue(texts(main).toString(), texts(main).containsAll(listOf("精准拓客", "群发助手", "更多")))
        assertTrue(main.findViewById<TextView>(R.id.homeNoticeView).text.contains("平台上线企业精查功能"))
        assertTrue(AppHost.waitFor { AppHost.findText(root, "代理记账与工商注册") != null })
        // With the server's default settings no popup may be up after sign-in: either none was
        // ever shown or the latest one is already dismissed. The update test below raises
        // latestVersion to get the opposite case.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing)

        // Each tap is followed by awaitNext on main, so each of the three entries is expected to
        // start its own activity from the same main screen.
        AppHost.tapText(root, "查公司")
        assertTrue(AppHost.awaitNext(main) is CloudCheckActivity)
        AppHost.tapText(root, "群发助手")
        assertTrue(AppHost.awaitNext(main) is GroupHelperActivity)
        AppHost.tap(root, R.id.homeCenterLeftPic)
        assertTrue(AppHost.awaitNext(main) is VideoCourseActivity)
    }

    @Test
    fun anOlderAppVersionIsOfferedTheUpdate() {
        // The version is raised before sign-in because the test expects the app to compare its own
        // version with this value while starting up. The popup check only needs some visible popup
        // text that contains "9.0".
        server.area(HomeApi::class.java).latestVersion = "9.0"
        AppHost.signIn(server)
        assertTrue(AppHost.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        assertTrue(AppHost.visibleTexts(AppHost.popup()).toString(), AppHost.visibleTexts(AppHost.popup()).any { it.contains("9.0") })
    }

    @Test
    fun moreListGroupsEveryToolAndATappedEntryOpensIt() {
        val main = AppHost.signIn(server)
        // The more entry is awaited before the tap because the Home modules arrive after sign-in.
        assertTrue(AppHost.waitFor { AppHost.findText(main.window.decorView, "更多") != null })
        AppHost.tapText(main.window.decorView, "更多")
        val more = AppHost.awaitNext(main) as HomeMoreListActivity
        assertTrue(AppHost.waitFor { AppHost.findText(more.window.decorView, "拓客工具") != null })
        // reveal is used instead of findText because later group headers can sit lower in the
        // list. Each group name is also the assertion message, so a failure names the missing
        // group.
        for (group in listOf("营销工具", "短视频", "线索任务", "抖查", "学习")) assertTrue(group, AppHost.reveal(more.window.decorView, group))
        AppHost.tapText(more.window.decorView, "企业公海")
        assertTrue(AppHost.awaitNext(more) is BossListActivity)
    }

    @Test
    fun schoolArticleShowsInTheWebPage() {
        val main = AppHost.signIn(server)
        // openMoreTool returns the screen it started, and the cast fails the test if the entry
        // opens a different activity type.
        val page = AppHost.openMoreTool(main, "会员招募") as WebViewActivity
        val web = shadowOf(page.findViewById<WebView>(R.id.webView))
        // The article is loaded as HTML data with a base URL rather than as a URL, so the check
        // reads the shadow's lastLoadDataWithBaseURL for a phrase of the article body.
        assertTrue(AppHost.waitFor { web.lastLoadDataWithBaseURL?.data?.contains("解锁全部拓客工具") == true })
    }

    @Test
    fun permissionListShowsTheManifestsPermissionsWithTheirState() {
        // Only CAMERA is granted, and before sign-in. The list is then expected to show CAMERA as
        // on and SEND_SMS, which is never granted, as off.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val main = AppHost.signIn(server)
        AppHost.tapText(main.window.decorView, "我的")
        assertTrue(AppHost.waitFor { AppHost.findText(main.window.decorView, "权限列表") != null })
        AppHost.tapText(main.window.decorView, "权限列表")
        val list = AppHost.awaitNext(main) as PermissionListActivity
        assertTrue(AppHost.reveal(list.window.decorView, "CAMERA"))
        // The state label is taken as the text that follows the permission name in visible-text
        // order. For example, if CAMERA is at index 4, its state is read at index 5.
        assertEquals("已开启", texts(list).let { it[it.indexOf("CAMERA") + 1] })
        assertTrue(AppHost.reveal(list.window.decorView, "SEND_SMS"))
        assertEquals("未开启", texts(list).let { it[it.indexOf("SEND_SMS") + 1] })
    }

    @Test
    fun drainageGridAndHotListComeFromTheServer() {
        val main = AppHost.signIn(server)
        val drainage = AppHost.openMoreTool(main, "抖音引流") as TikTokDrainageActivity
        // One grid label is awaited, then the other labels are checked at once, so all of them are
        // expected in the same load.
        assertTrue(AppHost.waitFor { texts(drainage).contains("账号权重") })
        assertTrue(texts(drainage).containsAll(listOf("绑定抖音账号，发布视频引流获客", "视频分析")))
        val list = drainage.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.tikTokDrainageHotRecycler)
        assertTrue(AppHost.waitFor { AppHost.recyclerTexts(list).contains("城市夜经济消费新场景") })
        val hot = AppHost.recyclerTexts(list)
        // The range check does two jobs. It fails if the first headline is missing (index -1) or
        // if it comes after the second, so the hot list must keep this order.
        assertTrue(hot.toString(), hot.indexOf("小微企业开年招聘季") in 0 until hot.indexOf("城市夜经济消费新场景"))
    }

    @Test
    fun agreementAndPrivacyLinksOpenTheirAddresses() {
        // There is no sign-in here, because both links are on the login screen that startApp
        // opens.
        val login = AppHost.startApp()
        AppHost.tap(login.window.decorView, R.id.userAgreement)
        val agreement = AppHost.next(login) as LoginWebUrlActivity
        // The loaded URL must equal the constant exactly, so any added parameters would fail the
        // check.
        assertEquals(UrlConstant.USER_AGREEMENT, shadowOf(AppHost.findWebView(agreement.window.decorView)).lastLoadedUrl)
        AppHost.tap(login.window.decorView, R.id.privacyAgreement)
        val privacy = AppHost.next(login) as LoginWebUrlActivity
        assertEquals(UrlConstant.USER_PRIVACY, shadowOf(AppHost.findWebView(privacy.window.decorView)).lastLoadedUrl)
    }

    @Test
    fun searchedKeywordIsKeptListedAndClearedAndAnEmptyOneIsNotKept() {
        val main = AppHost.signIn(server)
        AppHost.tapText(main.window.decorView, "推广")
        AppHost.tap(main.window.decorView, R.id.spreadInputSearch)
        var search = AppHost.awaitNext(main) as SearchTypeHistoryActivity
        AppHost.type(search.window.decorView, R.id.searchTypeHistoryTv, "茶叶")
        AppHost.tap(search.window.decorView, R.id.searchTypeHistory)
        // Confirming finishes the search screen at once, and the keyword is expected to come back
        // into the spread tab's search field.
        assertTrue(search.isFinishing)
        assertTrue(AppHost.waitFor { main.findViewById<TextView>(R.id.spreadInputSearch).text.toString() == "茶叶" })

        AppHost.tap(main.window.decorView, R.id.spreadInputSearch)
        search = AppHost.awaitNext(main) as SearchTypeHistoryActivity
        assertTrue(AppHost.waitFor { texts(search).contains("茶叶") })
        // An empty keyword is confirmed. The next screen is expected to list only the first
        // keyword, so empty input must not be saved.
        AppHost.type(search.window.decorView, R.id.searchTypeHistoryTv, "")
        AppHost.tap(search.window.decorView, R.id.searchTypeHistory)

        AppHost.tap(main.window.decorView, R.id.spreadInputSearch)
        search = AppHost.awaitNext(main) as SearchTypeHistoryActivity
        assertEquals(listOf("茶叶"), AppHost.recyclerTexts(search.findViewById(R.id.searchRecycler)))
        // delHistory clears every entry at once. assertFalse expects the keyword not to reappear
        // within the wait given to waitFor.
        AppHost.tap(search.window.decorView, R.id.delHistory)
        assertFalse(AppHost.waitFor(2) { texts(search).contains("茶叶") })
        assertTrue(AppHost.recyclerTexts(search.findViewById(R.id.searchRecycler)).isEmpty())

        // past ten keywords the newest ten are kept, the newest first
        for (word in (1..12).map { "关键词$it" }) {
            // Each round types a word, confirms it, and then reopens the search screen from main.
            // After twelve rounds, the last screen opened shows the stored history.
            AppHost.type(search.window.decorView, R.id.searchTypeHistoryTv, word)
            AppHost.tap(search.window.decorView, R.id.searchTypeHistory)
            AppHost.tap(main.window.decorView, R.id.spreadInputSearch)
            search = AppHost.awaitNext(main) as SearchTypeHistoryActivity
        }
        // Twelve keywords go into a ten-entry history, so 1 and 2 are dropped and 12 down to 3
        // remain, newest first.
        assertEquals((12 downTo 3).map { "关键词$it" }, AppHost.recyclerTexts(search.findViewById(R.id.searchRecycler)))

        // one deleted: reopened, the rest show newest first, and two more searches trim the oldest
        AppHost.tap(AppHost.rowOf(search.window.decorView, "关键词7"), R.id.im_del)
        // Deleting a row does not close the screen, so it is finished by hand. The screen reopened
        // from main then reads the stored history again.
        search.finish()
        AppHost.tap(main.window.decorView, R.id.spreadInputSearch)
        search = AppHost.awaitNext(main) as SearchTypeHistoryActivity
        // Nine entries remain: 12 down to 3 without 7, so the single delete was stored.
        assertEquals((12 downTo 3).map { "关键词$it" } - "关键词7", AppHost.recyclerTexts(search.findViewById(R.id.searchRecycler)))
        // Two more searches bring the nine entries to eleven. The oldest, 3, is then trimmed,
        // leaving ten entries: 14 down to 4 without 7.
        for (word in listOf("关键词13", "关键词14")) {
            AppHost.type(search.window.decorView, R.id.searchTypeHistoryTv, word)
            AppHost.tap(search.window.decorView, R.id.searchTypeHistory)
            AppHost.tap(main.window.decorView, R.id.spreadInputSearch)
            search = AppHost.awaitNext(main) as SearchTypeHistoryActivity
        }
        assertEquals((14 downTo 4).map { "关键词$it" } - "关键词7", AppHost.recyclerTexts(search.findViewById(R.id.searchRecycler)))
    }
}
