/*
 * Robolectric tests that drive the lead-collection screens and the Douyin analysis tools end to
 * end. Each test signs in against the JobTest server through AppHost, opens a tool from the main
 * screen by its label, taps views by text or id, follows each new screen with awaitNext and
 * asserts on the texts shown. Where the UI alone cannot prove a change, the test also calls
 * RetrofitManager.service directly and blocks on its first reply, so server state is checked after
 * pauses, deletes and refused queries. Signing in without vipDays makes the analysis tools answer
 * with the prompt that declineVipOffer dismisses, while vipDays = 30 lets them query. Tests that
 * save files call mountStorage first.
 */
package com.hd.qiyuanke

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.gartetix.lib_base.net.RetrofitManager
import com.hd.qiyuanke.dyCha.AccountWeightActivity
import com.hd.qiyuanke.dyCha.AccountWeightRecordActivity
import com.hd.qiyuanke.dyCha.BlueVAnalysisActivity
import com.hd.qiyuanke.dyCha.BlueVAnalysisRecordActivity
import com.hd.qiyuanke.dyCha.DyVideoAnalysisActivity
import com.hd.qiyuanke.dyCha.DyVideoAnalysisRecordActivity
import com.hd.qiyuanke.dyCha.NewDyMerchantActivity
import com.hd.qiyuanke.dyCha.ViewCustomerRecordActivity
import com.hd.qiyuanke.home.douyinDbo.ClueManageActivity
import com.hd.qiyuanke.home.douyinDbo.DyMerchantActivity
import com.hd.qiyuanke.home.douyinDbo.DyMerchantCreateActivity
import com.hd.qiyuanke.home.douyinDbo.DyMerchantCreateMatchedActivity
import com.hd.qiyuanke.home.douyinDbo.DyMerchantFragment
import com.hd.qiyuanke.home.douyinDbo.DyMerchantOtherCreateActivity
import com.hd.qiyuanke.home.douyinDbo.DyOtherMerchantActivity
import com.hd.qiyuanke.home.douyinDbo.InquiryRecordActivity
import com.hd.qiyuanke.mine.SubmitSuccessActivity
import jxl.Workbook
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/** The lead tasks (Douyin, other platforms, clue management) and the Douyin analysis tools. */
class VideoTaskJobsTest : JobTest() {

    /** The open-VIP prompt is up; it is declined. */
    private fun declineVipOffer() {
        // Both checks read the latest dialog, so the tap must close the prompt without opening
        // another dialog; a new one would become the latest and fail the second assertion.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        AppHost.tap(AppHost.popup(), R.id.notOpenVip)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    /** Picks these words on the word screen that [field] opens, and saves them. */
    private fun chooseWords(form: Activity, field: Int, vararg words: String) {
        // The field is tapped by id to open the word screen, and each word is then tapped by its
        // visible text, so every word passed in must be shown there. 保存 must finish the screen,
        // which leaves form on top for the next call.
        AppHost.tap(form.window.decorView, field)
        val screen = AppHost.awaitNext(form) as DyMerchantCreateMatchedActivity
        for (word in words) AppHost.tapText(screen.window.decorView, word)
        AppHost.tapText(screen.window.decorView, "保存")
        assertTrue(screen.isFinishing)
    }

    /** The task lists of the merchant screen's tabs, in tab order (采集中, 已完成, 暂停). */
    private fun taskLists(merchant: Activity) =
        (merchant as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<DyMerchantFragment>()

    /**
     * Shared by the first two tests. It asserts the day's count reads 今日已创建：0条, so it expects no
     * task created yet. It then types 茶 as the keyword, picks 多少钱 and 怎么买 as matched words and 假的
     * as a shield word, and starts the task. It returns the merchant screen, which stays below the
     * success screen so callers can keep asserting on it.
     */
    private fun createTeaTask(main: AppMainActivity): DyMerchantActivity {
        val merchant = AppHost.openMoreTool(main, "抖音线索") as DyMerchantActivity
        assertTrue(AppHost.waitFor { texts(merchant).contains("今日已创建：0条") })
        AppHost.tapText(merchant.window.decorView, "创建任务")
        val create = AppHost.awaitNext(merchant) as DyMerchantCreateActivity
        AppHost.type(create.window.decorView, R.id.dyMerchantCreateKeywords, "茶")
        chooseWords(create, R.id.dyMerchantCreateMatched, "多少钱", "怎么买")
        chooseWords(create, R.id.dyMerchantCreateShield, "假的")
        // The matched field shows the two picks joined by a comma with no space.
        assertEquals("多少钱,怎么买", create.findViewById<TextView>(R.id.dyMerchantCreateMatched).text.toString())
        AppHost.tapText(create.window.decorView, "开始任务")
        assertTrue(AppHost.awaitNext(create) is SubmitSuccessActivity)
        return merchant
    }

    @Test
    fun douyinKeywordTaskCollectsTheMatchingCommentsAsMaskedClues() {
        val main = AppHost.signIn(server)
        val merchant = createTeaTask(main)
        assertTrue(shows(merchant, "关键词：茶"))
        // The text list is passed as the failure message, so a miss prints everything the screen
        // showed.
        assertTrue(texts(merchant).toString(), texts(merchant).containsAll(listOf("平台：DY", "3", "2", "960", "采集中...")))
        AppHost.tapText(merchant.window.decorView, "关键词：茶")
        val record = AppHost.awaitNext(merchant) as InquiryRecordActivity
        assertTrue(shows(record, "茶友小王"))
        // The masked *******wang is what the record shows to this account, which has no VIP; the
        // full value sits behind the 开通会员 prompt tapped below.
        assertTrue(texts(record).containsAll(listOf("李姐", "这个茶叶多少钱一斤？", "*******wang", "DY线索")))
        // Both names are matched as substrings of every text, so they must not appear even inside
        // a longer line.
        assertTrue(texts(record).none { it.contains("路人甲") || it.contains("张先生") })
        AppHost.tapText(record.window.decorView, "开通会员查看完整信息")
        declineVipOffer()
    }

    @Test
    fun aTaskIsPausedResumedAndDeleted() {
        val main = AppHost.signIn(server)
        val merchant = createTeaTask(main)
        assertTrue(shows(merchant, "关键词：茶"))
        // Index 0 of the task lists is taken as the 采集中 tab's list, where the new task sits.
        val collecting = taskLists(merchant)[0]
        // row is a lambda, so each use looks up the view now at position 0. No single view is kept
        // across the pause, restart and delete that follow.
        val row = { collecting.requireView().findViewById<RecyclerView>(R.id.commonRv).getChildAt(0) }
        AppHost.tapText(row(), "暂停")
        assertTrue(AppHost.waitFor { AppHost.lastToast() == "任务已暂停" })
        assertTrue(AppHost.visibleTexts(row()).containsAll(listOf("已暂停", "开始任务")))
        // The pause is also checked on the server: douyin keyword tasks with status 0 must be
        // exactly [茶]. The title field holds what the form took as the keyword.
        val paused = RetrofitManager.service.getTaskIndexList(mapOf("platform" to "douyin", "status" to 0, "type" to "keyword")).blockingFirst()
        assertEquals(listOf("茶"), paused.retval!!.data.map { it.title })
        AppHost.tapText(row(), "开始任务")
        assertTrue(AppHost.waitFor { AppHost.lastToast() == "任务启动成功" })
        AppHost.tapText(row(), "删除")
        assertTrue(AppHost.waitFor { AppHost.lastToast() == "任务删除成功" })
        // After the delete, both the empty-list text and a server total of 0 are required, so a
        // row that was only hidden in the UI would fail.
        assertTrue(shows(merchant, "还没有任何任务 快去创建任务吧~~"))
        assertEquals(0, RetrofitManager.service.getTaskInfo(mapOf("platform" to "douyin")).blockingFirst().retval!!.total)
    }

    @Test
    fun aTaskNeedsItsKeywordAndMatchedWords() {
        val main = AppHost.signIn(server)
        // The 快手线索 tool opens the same DyMerchantActivity, and its create screen shows 快手 as the
        // platform, so one pair of screens serves both platforms.
        val merchant = AppHost.openMoreTool(main, "快手线索") as DyMerchantActivity
        AppHost.tapText(merchant.window.decorView, "创建任务")
        val create = AppHost.awaitNext(merchant) as DyMerchantCreateActivity
        assertEquals("快手", create.findViewById<TextView>(R.id.dyMerchantCreatePlatform).text.toString())
        // With both fields empty only the keyword toast shows, so the keyword is checked before
        // the matched words. Both toasts are read at once, without waitFor.
        AppHost.tapText(create.window.decorView, "开始任务")
        assertEquals("请输入关键词", AppHost.lastToast())
        AppHost.type(create.window.decorView, R.id.dyMerchantCreateKeywords, "螺丝")
        AppHost.tapText(create.window.decorView, "开始任务")
        assertEquals("请选择匹配词", AppHost.lastToast())
        // Neither refused start may reach the server, so the kuaishou task total stays 0.
        assertEquals(0, RetrofitManager.service.getTaskInfo(mapOf("platform" to "kuaishou")).blockingFirst().retval!!.total)
    }

    @Test
    fun clueManagementListsTheTasksOfEachPlatformAndOpensTheirClues() {
        val main = AppHost.signIn(server)
        // The task is made straight through the service, not the UI. title is what the list later
        // shows as 关键词：螺丝, while keyword carries the matched word 多少钱.
        RetrofitManager.service.postTaskAdd(mapOf("title" to "螺丝", "platform" to "kuaishou", "keyword" to "多少钱",
            "type" to "keyword", "publish_time" to 0, "sort_order" to 0)).blockingFirst()
        val clues = AppHost.openMoreTool(main, "线索管理") as ClueManageActivity
        AppHost.tapText(clues.window.decorView, "KS线索")
        assertTrue(shows(clues, "关键词：螺丝"))
        assertTrue(texts(clues).containsAll(listOf("1条", "KS")))
        AppHost.tapText(clues.window.decorView, "查看线索")
        val record = AppHost.awaitNext(clues) as InquiryRecordActivity
        assertTrue(shows(record, "装修队长"))
        assertTrue(texts(record).contains("螺丝多少钱一箱"))
    }

    @Test
    fun videoMonitorTaskCollectsTheCommentsUnderTheLinkedVideo() {
        val main = AppHost.signIn(server)
        val monitor = AppHost.openMoreTool(main, "更多平台") as DyOtherMerchantActivity
        assertTrue(shows(monitor, "还没有任何任务 快去创建任务吧~~"))
        AppHost.tapText(monitor.window.decorView, "创建任务")
        // Here 创建任务 opens a popup list first, and its item picks the kind of task.
        AppHost.tapListItem(AppHost.popup(), "创建DY指定视频任务")
        val create = AppHost.awaitNext(monitor) as DyMerchantOtherCreateActivity
        assertEquals("视频链接", create.findViewById<TextView>(R.id.dyOtherMerchantType).text.toString())
        // The video link goes into the keywords field, which this task type labels 视频链接.
        AppHost.type(create.window.decorView, R.id.dyOtherMerchantCreateKeywords, "https://www.douyin.com/video/7100000000000000201")
        chooseWords(create, R.id.dyOtherMerchantCreateMatched, "厂家")
        AppHost.tapText(create.window.decorView, "开始任务")
        assertTrue(AppHost.awaitNext(create) is SubmitSuccessActivity)
        // The new task's row shows 视频, and tapping that text opens the clues gathered under the
        // link.
        assertTrue(shows(monitor, "视频"))
        AppHost.tapText(monitor.window.decorView, "视频")
        val record = AppHost.awaitNext(monitor) as InquiryRecordActivity
        assertTrue(shows(record, "服装店老板"))
        assertTrue(texts(record).contains("T恤起订量多少？厂家地址在哪"))
    }

    @Test
    fun withoutVipTheAnalysisToolsOfferVipInsteadOfQuerying() {
        val main = AppHost.signIn(server)
        val weight = AppHost.openMoreTool(main, "账号权重") as AccountWeightActivity
        AppHost.type(weight.window.decorView, R.id.dyBloggerLinkSearch, "https://v.douyin.com/xhc001/")
        AppHost.tapText(weight.window.decorView, "查询")
        declineVipOffer()
        val batch = AppHost.openMoreTool(main, "批量蓝V") as NewDyMerchantActivity
        AppHost.tapText(batch.window.decorView, "创建任务")
        // The batch tool asks for VIP at 创建任务 itself, before any create dialog.
        declineVipOffer()
        val lanv = AppHost.openMoreTool(main, "蓝V分析") as BlueVAnalysisActivity
        AppHost.type(lanv.window.decorView, R.id.dyBlueBloggerLinkSearch, "https://v.douyin.com/jxf002/")
        AppHost.tapText(lanv.window.decorView, "查询")
        declineVipOffer()
        val video = AppHost.openMoreTool(main, "视频分析") as DyVideoAnalysisActivity
        AppHost.type(video.window.decorView, R.id.dyVideoLinkSearch, "https://www.douyin.com/video/7100000000000000101")
        AppHost.tapText(video.window.decorView, "解析")
        declineVipOffer()
        // None of the declined queries may be logged: the blue V, weight and video query logs on
        // the server each stay empty.
        assertEquals(0, RetrofitManager.service.douChaLanVLog(mapOf("page" to 1)).blockingFirst().retval!!.data.size)
        assertEquals(0, RetrofitManager.service.douChaWeightLog(mapOf("page" to 1)).blockingFirst().retval!!.data.size)
        assertEquals(0, RetrofitManager.service.douChaVideoLog(mapOf("page" to 1)).blockingFirst().retval!!.data.size)
    }

    @Test
    fun accountWeightOfALinkIsShownAndKeptInTheRecords() {
        // vipDays = 30 signs in with VIP, so the tools query instead of prompting.
        val main = AppHost.signIn(server, vipDays = 30)
        val weight = AppHost.openMoreTool(main, "账号权重") as AccountWeightActivity
        val root = weight.window.decorView
        AppHost.tapText(root, "查询")
        // An empty field is refused at once, and its toast is read without waitFor, whereas the
        // bad-format toast below is polled for.
        assertEquals("请输入D音博主链接", AppHost.lastToast())
        AppHost.type(root, R.id.dyBloggerLinkSearch, "西湖茶业的主页")
        AppHost.tapText(root, "查询")
        assertTrue(AppHost.waitFor { AppHost.lastToast() == "链接格式不正确，请粘贴抖音分享链接" })
        AppHost.type(root, R.id.dyBloggerLinkSearch, "长按复制此条消息，打开抖音搜索，查看TA的更多作品。 https://v.douyin.com/xhc001/")
        AppHost.tapText(root, "查询")
        assertTrue(AppHost.waitFor { texts(weight).contains("账号：西湖茶业") })
        assertTrue(texts(weight).containsAll(listOf("抖音号：xihucha", "70", "4星", "15200", "杭州西湖茶业有限公司")))
        AppHost.tapText(root, "查询记录")
        val records = AppHost.awaitNext(weight) as AccountWeightRecordActivity
        assertTrue(shows(records, "西湖茶业"))
        assertTrue(texts(records).contains("查询：https://v.douyin.com/xhc001/"))
    }

    @Test
    fun blueVAnalysisGivesTheVerifiedAccountsPhoneAndRefusesAnUnverifiedOne() {
        val main = AppHost.signIn(server, vipDays = 30)
        val lanv = AppHost.openMoreTool(main, "蓝V分析") as BlueVAnalysisActivity
        val root = lanv.window.decorView
        AppHost.type(root, R.id.dyBlueBloggerLinkSearch, "https://v.douyin.com/xcs003/")
        AppHost.tapText(root, "查询")
        // xcs003 is refused with a toast. jxf002 then yields the account, its description and the
        // phone after 拨打电话：.
        assertTrue(AppHost.waitFor { AppHost.lastToast() == "该账号不是蓝V认证账号" })
        AppHost.type(root, R.id.dyBlueBloggerLinkSearch, "https://v.douyin.com/jxf002/")
        AppHost.tapText(root, "查询")
        assertTrue(shows(lanv, "锦绣服饰工厂"))
        assertTrue(texts(lanv).containsAll(listOf("纯棉T恤源头工厂", "拨打电话：020-83330002")))
        AppHost.tapText(root, "查询记录")
        val records = AppHost.awaitNext(lanv) as BlueVAnalysisRecordActivity
        assertTrue(shows(records, "锦绣服饰工厂"))
    }

    /** The device's shared storage, mounted, with its Download folder in it, and the app allowed to write there. */
    private fun mountStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // The external storage directory is set to the public directory root, so the Download
        // folder the tests list with getExternalStoragePublicDirectory lies under the directory
        // given out as external storage.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath())
    }

    @Test
    fun videoAnalysisParsesAPublicVideoDownloadsItsVideoAndMusicAndKeepsItInTheRecords() {
        mountStorage()
        val main = AppHost.signIn(server, vipDays = 30)
        val analysis = AppHost.openMoreTool(main, "视频分析") as DyVideoAnalysisActivity
        val root = analysis.window.decorView
        AppHost.type(root, R.id.dyVideoLinkSearch, "https://www.douyin.com/video/7100000000000000103")
        AppHost.tapText(root, "解析")
        // Video 103 is refused as not public before the public video 101 is parsed.
        assertTrue(AppHost.waitFor { AppHost.lastToast() == "该视频未公开，无法解析" })
        AppHost.type(root, R.id.dyVideoLinkSearch, "https://www.douyin.com/video/7100000000000000101")
        AppHost.tapText(root, "解析")
        assertTrue(shows(analysis, "明前龙井开采啦"))
        // The stats line is matched exactly, with two spaces between its fields.
        assertTrue(texts(analysis).containsAll(listOf("西湖茶业", "播：12800  赞：960  评：3  享：45")))
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        // The device's album (its media store, which Robolectric lacks) takes the first new video's bytes.
        val albumVideo = java.io.ByteArrayOutputStream()
        shadowOf(analysis.contentResolver).registerOutputStream(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "1"), albumVideo)
        AppHost.tapText(root, "下载视频")
        assertTrue(AppHost.waitFor { AppHost.findText(AppHost.popup(), "下载成功，请前往相册查看") != null })
        // single fails when there is no video_ file or more than one, so exactly one video
        // download must have happened.
        val video = downloads.listFiles()!!.single { it.name.startsWith("video_") }
        // The text ends with the id 7100000000000000101, which ties the file to the parsed video
        // rather than to the refused 103.
        assertEquals("placeholder douyin/7100000000000000101.mp4", video.readText())
        // Exactly one insert may reach the content resolver. It must go into the video collection
        // and be named after the file in Download. Together with the bytes check below, this shows
        // the album copy and the Download file are the same.
        val album = shadowOf(analysis.contentResolver).insertStatements.single()
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, album.uri)
        assertEquals(video.name, album.contentValues.getAsString(MediaStore.Video.Media.DISPLAY_NAME))
        assertEquals(video.readText(), albumVideo.toString())
        AppHost.tapText(AppHost.popup(), "确定")
        AppHost.tapText(root, "下载音乐")
        // The music file is awaited first, because only then is its absolute path known for
        // matching the popup's 当前保存目录： text. No album insert is checked for music.
        assertTrue(AppHost.waitFor { downloads.listFiles()!!.any { it.name.startsWith("music_") } })
        val music = downloads.listFiles()!!.single { it.name.startsWith("music_") }
        assertTrue(AppHost.waitFor { AppHost.findText(AppHost.popup(), "当前保存目录：" + music.absolutePath) != null })
        assertEquals("placeholder music/7100000000000000101.mp3", music.readText())
        AppHost.tapText(root, "查询记录")
        val records = AppHost.awaitNext(analysis) as DyVideoAnalysisRecordActivity
        assertTrue(shows(records, "明前龙井开采啦"))
    }

    @Test
    fun batchBlueVTaskFindsTheMerchantsOfAKeywordExportsAndDeletes() {
        // The Download folder is where FileProvider's external-path looks.
        mountStorage()
        val main = AppHost.signIn(server, vipDays = 30)
        val batch = AppHost.openMoreTool(main, "批量蓝V") as NewDyMerchantActivity
        // The batch list must start empty.
        assertTrue(shows(batch, "暂无数据~"))
        AppHost.tapText(batch.window.decorView, "创建任务")
        val dialog = AppHost.popup()
        AppHost.type(dialog, R.id.tiktokMerchantCreateKeyword, "茶")
        AppHost.type(dialog, R.id.tiktokMerchantCreateCount, "5")
        AppHost.tapText(dialog, "确定")
        // 获客上限：5 echoes the count typed in the dialog, and 获客量：1 must show once the task has run.
        assertTrue(shows(batch, "获客量：1"))
        assertTrue(texts(batch).containsAll(listOf("茶", "获客上限：5")))
        AppHost.tapText(batch.window.decorView, "查看客源")
        val customers = AppHost.awaitNext(batch) as ViewCustomerRecordActivity
        assertTrue(shows(customers, "西湖茶业"))
        assertTrue(texts(customers).contains("拨打电话：0571-86660001"))
        // turned, the list is still the task's own
        assertTrue(shows(AppHost.turn(customers), "西湖茶业"))
        AppHost.tapText(customers.window.decorView, "导出")
        var chooser: Intent? = null
        // nextStartedActivity removes the intent it returns, so the ?: keeps the last non-null
        // intent in chooser, and a later poll that returns null cannot lose it. The wait ends once
        // that intent's action is ACTION_CHOOSER.
        assertTrue(AppHost.waitFor { (shadowOf(customers).nextStartedActivity ?: chooser).also { chooser = it }?.action == Intent.ACTION_CHOOSER })
        // The chooser wraps the share intent in EXTRA_INTENT, and that intent's EXTRA_STREAM uri
        // names the exported file.
        val shared = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val uri = shared.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // Only the uri's last segment is used, so the file name in the content uri must equal the
        // file's name in Download.
        val sheet = Workbook.getWorkbook(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
            uri.lastPathSegment!!)).getSheet(0)
        // jxl's getCell takes the column, then the row, both counted from 0, so (1, 1) is the
        // second column of the second row.
        assertEquals("西湖茶业", sheet.getCell(1, 1).contents)

        AppHost.tapText(batch.window.decorView, "删除")
        AppHost.tapText(AppHost.popup(), "确定")
        // After the confirm, the row's 获客量：1 must disappear, and the batch log on the server must
        // be empty.
        assertTrue(AppHost.waitFor { texts(batch).none { it == "获客量：1" } })
        assertEquals(0, RetrofitManager.service.douChaBatchLanVLog(mapOf("page" to 1)).blockingFirst().retval!!.data.size)
    }
}
