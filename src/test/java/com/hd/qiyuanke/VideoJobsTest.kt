/*
 * Tests the short-video tools reached from Home. bind() performs, through RetrofitManager.service,
 * the token exchange the app makes after the user authorises it, so accounts exist without any
 * SDK. operation() signs in and opens the operation screen. refresh() reloads its Douyin accounts;
 * it must follow a bind for the new account to appear. The VideoApi area of `server` can expire an
 * authorisation code, which the screens then answer by sending the user to the bind screen.
 */
package com.hd.qiyuanke

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.gartetix.lib_base.net.RetrofitManager
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.PieEntry
import com.hd.qiyuanke.home.douYin.DistributeActivity
import com.hd.qiyuanke.home.douYin.DouYinPlayActivity
import com.hd.qiyuanke.home.douYin.DouYinUserDataActivity
import com.hd.qiyuanke.home.douYin.InJavaScriptLocalObj
import com.hd.qiyuanke.home.douYin.ShortVideoBindAccountActivity
import com.hd.qiyuanke.home.douYin.ShortVideoFansActivity
import com.hd.qiyuanke.home.douYin.ShortVideoListActivity
import com.hd.qiyuanke.home.douYin.ShortVideoOperationActivity
import com.hd.qiyuanke.home.douYin.ShortVideoPushTaskActivity
import com.hd.qiyuanke.home.douYin.chart.MyPieChart
import com.hd.qiyuanke.home.jiaozi.VideoCourseActivity
import com.hd.qiyuanke.home.jiaozi.VideoCourseDetailsActivity
import com.hd.qiyuanke.server.VideoApi
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The short-video tools from Home: bound Douyin and Kuaishou accounts, publishing, video courses. */
class VideoJobsTest : JobTest() {

    /** What the app sends after the user authorised it on Douyin (or Kuaishou): the code names the account. */
    private fun bind(platform: String, code: String) {
        // Any platform other than "douyin" goes to the Kuaishou exchange.
        val answer = if (platform == "douyin") RetrofitManager.service.douYinAccessToken(mapOf("code" to code)).blockingFirst()
        else RetrofitManager.service.kuaiShouAccessToken(mapOf("code" to code)).blockingFirst()
        // The exchange must answer code 1000; otherwise the server's msg is the failure message.
        assertEquals(answer.msg, 1000, answer.code)
    }

    private fun operation(): ShortVideoOperationActivity =
        AppHost.openMoreTool(AppHost.signIn(server), "短视频操盘") as ShortVideoOperationActivity

    /** Reloads the Douyin accounts by tapping their tab, once the list's last load has settled. */
    private fun refresh(operation: ShortVideoOperationActivity) {
        val layout = operation.findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh)
        // RefreshState.None means the layout is neither refreshing nor loading more.
        assertTrue(AppHost.waitFor { layout.state == RefreshState.None })
        AppHost.tapText(operation.window.decorView, "抖音")
    }

    @Test
    fun boundDouyinAccountIsListedAndUnboundWhileTheSdkBindingIsRefused() {
        val operation = operation()
        assertTrue(shows(operation, "暂无绑定账号~"))
        AppHost.tapText(operation.window.decorView, "绑定账号")
        val binding = AppHost.awaitNext(operation) as ShortVideoBindAccountActivity
        // Binding Kuaishou through the bind screen stops at once with a toast that the Kuaishou
        // app is not installed.
        AppHost.tapText(binding.window.decorView, "快手")
        assertTrue(AppHost.waitFor { AppHost.lastToast() == "没有安装快手App" })
        binding.finish()

        bind("douyin", "dy-auth-1001")
        refresh(operation)
        assertTrue(shows(operation, "西湖茶业"))
        // Unbinding asks for confirmation, then shows the empty text again.
        AppHost.tapText(operation.window.decorView, "解绑")
        AppHost.tapText(AppHost.popup(), "确定")
        assertTrue(AppHost.waitFor { AppHost.lastToast() == "抖音账号删除成功" })
        assertTrue(shows(operation, "暂无绑定账号~"))
        // The server's account list is also empty afterwards.
        assertEquals(0, RetrofitManager.service.getDouYinUserList(mapOf()).blockingFirst().retval!!.data.size)
    }

    @Test
    fun douyinAccountListsItsVideosAndPlaysAPublishedOne() {
        val operation = operation()
        bind("douyin", "dy-auth-1001")
        refresh(operation)
        assertTrue(shows(operation, "西湖茶业"))
        AppHost.tapText(operation.window.decorView, "查看视频")
        val list = AppHost.awaitNext(operation) as ShortVideoListActivity
        assertTrue(shows(list, "明前龙井开采啦"))
        // A video without a title is shown as 暂无标题 and marked 隐私视频.
        assertTrue(texts(list).toString(), texts(list).containsAll(listOf("安吉白茶冲泡方法", "12800", "960", "隐私视频", "暂无标题")))
        AppHost.tapText(list.window.decorView, "暂无标题")
        // Tapping the private video only shows a popup saying it cannot be viewed.
        assertTrue(AppHost.visibleTexts(AppHost.popup()).contains("该视频属于隐私视频，无法查看"))
        AppHost.tapText(AppHost.popup(), "确定")
        AppHost.tapText(list.window.decorView, "明前龙井开采啦")
        val play = AppHost.awaitNext(list) as DouYinPlayActivity
        // A public video opens the player, which loads its video page in the WebView.
        assertEquals("https://www.douyin.com/video/7100000000000000101",
            shadowOf(play.findViewById<WebView>(R.id.douYinPlayWebView)).lastLoadedUrl)
    }

    @Test
    fun douyinAccountDataSumsItsDaysAndTheFansPortraitIsCharted() {
        val operation = operation()
        bind("douyin", "dy-auth-1001")
        refresh(operation)
        assertTrue(shows(operation, "西湖茶业"))
        AppHost.tapText(operation.window.decorView, "账号数据")
        val data = AppHost.awaitNext(operation) as DouYinUserDataActivity
        // The test waits on the play count, then reads the fans and page-view counts at once.
        assertTrue(AppHost.waitFor { data.findViewById<TextView>(R.id.douYinPlayCount).text.toString() == "7480" })
        assertEquals("125", data.findViewById<TextView>(R.id.douYinFansCount).text.toString())
        assertEquals("423", data.findViewById<TextView>(R.id.douYinPageViewCount).text.toString())

        // The account data screen stays open while the test taps 粉丝画像 in the operation screen's
        // views.
        AppHost.tapText(operation.window.decorView, "粉丝画像")
        val fans = AppHost.awaitNext(operation) as ShortVideoFansActivity
        assertTrue(AppHost.waitFor { fans.findViewById<TextView>(R.id.fansCountTv).text.toString() == "粉丝总数：15200" })
        val sex = fans.findViewById<MyPieChart>(R.id.mSexPieChart).data.dataSet.entries.map { (it as PieEntry).label to it.value }
        // Each pie entry is read as a label and value pair, in data-set order.
        assertEquals(listOf("男" to 5900f, "女" to 9300f), sex)
        val age = fans.findViewById<BarChart>(R.id.mAgePieChart)
        assertEquals(5, age.data.getDataSetByIndex(0).entryCount)
        // The age chart has five bars, and the first axis label reads 18-23.
        assertEquals("18-23", age.xAxis.valueFormatter.getFormattedValue(0f))
    }

    @Test
    fun kuaishouTabListsItsAccountAndPlaysAVideoThroughItsDetail() {
        val operation = operation()
        bind("kuaishou", "ks-auth-2001")
        // Switching to the Kuaishou tab loads its accounts without calling refresh().
        AppHost.tapText(operation.window.decorView, "快手")
        assertTrue(shows(operation, "老张五金"))
        AppHost.tapText(operation.window.decorView, "账号数据")
        // Account data is refused for Kuaishou with a toast, and no screen opens.
        assertTrue(AppHost.waitFor { AppHost.lastToast() == "不支持快手查询" })
        AppHost.tapText(operation.window.decorView, "查看视频")
        val list = AppHost.awaitNext(operation) as ShortVideoListActivity
        assertTrue(shows(list, "不锈钢螺丝批发"))
        assertTrue(texts(list).containsAll(listOf("新品开箱", "处理中", "6400")))
        AppHost.tapText(list.window.decorView, "不锈钢螺丝批发")
        val play = AppHost.awaitNext(list) as DouYinPlayActivity
        assertEquals("https://v.kuaishou.com/photo/5200000000000000101",
            shadowOf(play.findViewById<WebView>(R.id.douYinPlayWebView)).lastLoadedUrl)
    }

    @Test
    fun expiredAuthorisationsSendTheUserToBindAgainAndTheRenewedAccountKeepsItsData() {
        val operation = operation()
        bind("douyin", "dy-auth-1001")
        bind("kuaishou", "ks-auth-2001")
        server.area(VideoApi::class.java).expire("dy-auth-1001")
        server.area(VideoApi::class.java).expire("ks-auth-2001")
        // Both codes are expired after binding, so the accounts still list but their data calls
        // fail.
        refresh(operation)
        assertTrue(shows(operation, "西湖茶业"))
        AppHost.tapText(operation.window.decorView, "账号数据")
        val data = AppHost.awaitNext(operation)
        // The data screen opens the bind screen itself and tells the user that the Douyin
        // authorisation has expired.
        val binding = AppHost.awaitNext(data) as ShortVideoBindAccountActivity
        assertEquals("抖音授权已过期，请重新授权", AppHost.lastToast())
        // The user signs in to the same Douyin account again: the sign-in page hands its token to the screen.
        InJavaScriptLocalObj().showToken("""{"code":1000,"done":true,"msg":"","retval":{"open_id":"dy_open_1001",
            "access_token":"renewed","expires_in":1296000,"scope":"user_info"}}""")
        assertTrue(AppHost.waitFor { binding.isFinishing })
        assertEquals("抖音账号绑定成功", AppHost.lastToast())
        // Hands the bind screen's result back to the data screen, which then loads its figures.
        AppHost.returnResult(data, binding)
        assertTrue(AppHost.waitFor { data.findViewById<TextView>(R.id.douYinPlayCount).text.toString() == "7480" })

        AppHost.tapText(operation.window.decorView, "快手")
        assertTrue(shows(operation, "老张五金"))
        AppHost.tapText(operation.window.decorView, "查看视频")
        val list = AppHost.awaitNext(operation)
        // The Kuaishou video list likewise goes straight to the bind screen.
        assertTrue(AppHost.awaitNext(list) is ShortVideoBindAccountActivity)
        assertEquals("快手授权已过期，请重新授权", AppHost.lastToast())
    }

    @Test
    fun theDistributeTabsListThePlatformsAndAVideoIsPublishedToTheTickedDouyinAndKuaishouAccounts() {
        val main = AppHost.signIn(server)
        bind("douyin", "dy-auth-1001")
        bind("kuaishou", "ks-auth-2001")
        val drainage = AppHost.openMoreTool(main, "抖音引流")
        // Both accounts are bound before the tools open, so the publish screen lists one of each.
        assertTrue(shows(drainage, "一键分发"))
        AppHost.tapText(drainage.window.decorView, "一键分发")
        val distribute = AppHost.awaitNext(drainage) as DistributeActivity
        assertTrue(shows(distribute, "抖音"))
        assertTrue(texts(distribute).toString(), texts(distribute).containsAll(listOf("全部任务", "待发布", "已发布", "快手")))
        AppHost.tapText(distribute.window.decorView, "发布视频")
        val push = AppHost.awaitNext(distribute) as ShortVideoPushTaskActivity
        val root = push.window.decorView
        assertTrue(shows(push, "老张五金"))
        assertTrue(shows(push, "西湖茶业"))
        AppHost.type(root, R.id.videoPushTaskTitle, "不锈钢螺丝批发")
        AppHost.tap(root, R.id.videoPushTask)
        // With a title but no account ticked, the first complaint asks for a Kuaishou account.
        assertEquals("请选择快手账号", AppHost.lastToast())

        // Ticks the first row in each platform's account list.
        AppHost.tap(push.findViewById(R.id.videoPushTaskDYRecycler), R.id.itemShortVideoPushCheck)
        AppHost.tap(push.findViewById(R.id.videoPushTaskKSRecycler), R.id.itemShortVideoPushCheck)
        AppHost.tap(root, R.id.videoPushTaskVideo)
        val clip = File(push.cacheDir, "clip.mp4").apply { writeBytes("clip".toByteArray()) }
        AppHost.pickMedia("video/mp4", clip)
        AppHost.tap(root, R.id.pushTimingCheckBox)
        // Ticking timed publishing reveals the time row.
        assertTrue(push.findViewById<android.view.View>(R.id.videoPushTaskTimeLayout).isShown)
        AppHost.tap(root, R.id.videoPushTaskTime)
        AppHost.tapText(AppHost.popup(), "确定")
        // The time picker's default is written as yyyy-MM-dd HH:mm.
        assertTrue(push.findViewById<TextView>(R.id.videoPushTaskTime).text.matches(Regex("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}")))
        AppHost.tap(root, R.id.videoPushTask)
        // The Douyin publish hands the SDK its own copy of the clip, which the SDK stand-in refuses
        // without a word; the Kuaishou SDK's refusal is told.
        val copies = File(push.getExternalFilesDir(null), "newMedia").listFiles().orEmpty()
        // newMedia holds exactly one file, with the clip's contents.
        assertEquals(listOf("clip"), copies.map { it.readText() })
        assertTrue(AppHost.waitFor { AppHost.lastToast() == "快手发布失败" })
        // The publish screen stays open after the failure.
        assertFalse(push.isFinishing)
    }

    @Test
    fun videoCoursesArePagedAndACourseOpensItsPlayer() {
        val main = AppHost.signIn(server)
        // the picture opens its module once the home page has come
        assertTrue(AppHost.waitFor { main.findViewById<View>(R.id.homeCenterLeftPic).hasOnClickListeners() })
        // The picture opens the video course list.
        AppHost.tap(main.window.decorView, R.id.homeCenterLeftPic)
        val courses = AppHost.awaitNext(main) as VideoCourseActivity
        assertTrue(shows(courses, "短视频引流入门"))
        assertTrue(texts(courses).containsAll(listOf("三分钟学会精准拓客", "线索任务怎么建")))
        AppHost.tapText(courses.window.decorView, "短视频引流入门")
        val player = AppHost.awaitNext(courses) as VideoCourseDetailsActivity
        assertTrue(shows(player, "短视频引流入门"))
        // The address the player is handed is served.
        val src = com.google.gson.JsonParser.parseString(player.intent.getStringExtra("video")).asJsonArray[
            player.intent.getIntExtra("position", -1)].asJsonObject["src"].asString
        // A fresh OkHttpClient fetches the address and expects HTTP 200.
        assertEquals(200, okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(src).build()).execute().code())
    }
}
