/*
 * Exercises the Source-management tab end to end: lists are saved on the in-test server as the
 * Home tools would save them, the tab and one list are opened through AppHost, and the tests drive
 * filters, contact imports, sheet export, group SMS and per-row actions. Contacts is a fake system
 * contacts provider registered before each test, so imports can be read back with all(). The row
 * helpers scroll a RecyclerView one position at a time and idle the main looper, because only
 * bound rows have views to read. started() and answerContactsPrompt take intents from
 * Robolectric's queue of started activities, so dropStarted clears that queue before any step
 * whose intent is checked.
 */
package com.hd.qiyuanke

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.PathUtils
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.event.RefreshInfoEvent
import com.gartetix.lib_base.net.RetrofitManager
import com.google.gson.Gson
import com.hd.qiyuanke.home.groupHelper.GroupHelperSourceActivity
import com.hd.qiyuanke.home.groupHelper.GroupHelperTemplateActivity
import com.hd.qiyuanke.server.LeadsApi
import com.hd.qiyuanke.server.SourceApi
import com.hd.qiyuanke.source.CreateSmsActivity
import com.hd.qiyuanke.source.EnterpriseOperationActivity
import jxl.Sheet
import jxl.Workbook
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The Source-management tab: the saved lead lists, and what a list of numbers or of companies does. */
class SourceJobsTest : JobTest() {

    /**
     * Rebuilt for each test by setUpContacts, so no imported contact carries over between tests.
     */
    private lateinit var contacts: Contacts
    private lateinit var main: AppMainActivity
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Each shop row holds a name, a phone, an address and a number; the phones mix two mobiles
     * with one landline so that the number-type filters and mobile-only sending have something to
     * split.
     */
    private val shops = listOf(
        listOf("青山茶行", "13911112222", "杭州西湖区龙井路1号", "1"),
        listOf("明前茶庄", "057188886666", "杭州上城区河坊街2号", "2"),
        listOf("云雾茶社", "13733334444", "杭州拱墅区湖墅路3号", "3"))

    /** A company row as the company tools save it: the 26 columns of the company export, then its number. */
    private fun company(name: String, kind: String, phone: String, number: Int) = listOf(name, "存续", "张三", "100万",
        "50万", "1262275200", "2020-01-01", "浙江省", "杭州市", "西湖区", "91330100MA2800000$number", "", "", "", "12", kind,
        "批发业", "", "杭州西湖区文三路${number}号", "", "", phone, "", "", "", "茶叶销售", number.toString())

    /**
     * Same three phones as shops, with three company kinds, so the number-type and company-type
     * filters can be combined.
     */
    private val companies = listOf(
        company("杭州青山茶业有限公司", "有限责任公司", "13911112222", 1),
        company("杭州明前茶叶股份有限公司", "股份有限公司", "057188886666", 2),
        company("西湖区云雾茶行", "个体工商户", "13733334444", 3))

    /**
     * Registers the provider under the real contacts authority, so the app's contact reads and
     * writes land in this object.
     */
    @Before
    fun setUpContacts() {
        contacts = Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
    }

    private val source get() = server.area(SourceApi::class.java)
    /**
     * The saved lists of the account with this phone, which the tests treat as the signed-in one;
     * each read asks the server again.
     */
    private val saved get() = source.lists(server.account("13800000009").userId)

    /** Saves a list as the Home lead tools do (search/add). */
    private fun save(keywords: String, type: Int, rows: List<List<String>>) {
        // number is the row count and data is the rows as JSON, the shape that openList and the
        // server both read back.
        RetrofitManager.service.postSearchAdd(mapOf("keywords" to keywords, "type" to type, "number" to rows.size,
            "data" to Gson().toJson(rows))).blockingFirst()
    }

    /** Signs in (the Mine page tells the app the VIP state) and opens the Source-management tab. */
    private fun openTab(vipDays: Int, vararg lists: Triple<String, Int, List<List<String>>>): AppMainActivity {
        // Saves after signing in, so the lists belong to the signed-in account; the wait then
        // holds until the heading of the last saved list is revealed in the tab.
        main = AppHost.signIn(server, vipDays = vipDays)
        for ((keywords, type, rows) in lists) save(keywords, type, rows)
        AppHost.tapText(main.window.decorView, "客源管理")
        assertTrue(AppHost.waitFor { AppHost.reveal(main.window.decorView, "搜索条件：" + lists.last().first) })
        return main
    }

    /** Saves [rows] (shops: a list of the web search, else of the market search) and opens it from the tab. */
    private fun openList(rows: List<List<String>>, vipDays: Int = 30): Activity {
        // Type 1 marks a web-search list and 5 a market-search list; the list opened for each type
        // is the one the company tests cast to EnterpriseOperationActivity.
        openTab(vipDays, Triple("茶叶 | 杭州", if (rows == shops) 1 else 5, rows))
        AppHost.tapText(main.window.decorView, "搜索条件：茶叶 | 杭州")
        val list = AppHost.awaitNext(main)
        // Waits until every saved row is bound and shown, because the list fills in after a
        // request.
        assertTrue(AppHost.waitFor { names(list).size == rows.size })
        return list
    }

    /** The texts of each row of the list shown under [root], scrolled into view in turn. */
    private fun rows(root: View): List<List<String>> = shownList(root)?.let { list ->
        (0 until list.adapter!!.itemCount).mapNotNull { row(list, it)?.let(AppHost::visibleTexts) }
    } ?: emptyList()

    /**
     * Scrolls first and idles the main looper so the holder at that position is bound; if it still
     * is not, this returns null and rows() skips that position.
     */
    private fun row(list: RecyclerView, position: Int): View? {
        list.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        return list.findViewHolderForAdapterPosition(position)?.itemView
    }

    /**
     * Depth-first search for the first shown RecyclerView; a hidden view and everything below it
     * are skipped, so a list behind a closed panel is never picked.
     */
    private fun shownList(root: View): RecyclerView? = when {
        !root.isShown -> null
        root is RecyclerView -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { shownList(root.getChildAt(it)) }
        else -> null
    }

    /** The names that the list shows, the first text of each row. */
    private fun names(activity: Activity) = rows(activity.window.decorView).map { it[0] }

    /** Taps [id] in the row that shows [name]. */
    private fun tapInRow(activity: Activity, name: String, id: Int) {
        val list = shownList(activity.window.decorView)!!
        // If no row shows the name, indexOf gives -1, row returns null and the !! fails the test.
        AppHost.tap(row(list, names(activity).indexOf(name))!!, id)
    }

    private fun choose(activity: Activity, text: String, entry: String) {
        AppHost.tapText(activity.window.decorView, text)
        AppHost.tapListItem(AppHost.popup(), entry)
    }

    /** What the app asked the system to start last (a call, a text, a share), once it has. */
    private fun started(): Intent {
        var intent: Intent? = null
        // nextStartedActivity removes the intent it returns from the queue, so the intent is kept
        // here the first time it appears.
        assertTrue(AppHost.waitFor { shadowOf(app).nextStartedActivity?.also { intent = it } != null })
        return intent!!
    }

    /** The first sheet of the file that the app shares (a chooser of ACTION_SEND with the file's address). */
    private fun sharedSheet(): Sheet {
        // The share is a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT; the file is
        // then opened by its last path segment inside the downloads folder.
        val share = started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val name = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.lastPathSegment
        return Workbook.getWorkbook(File(PathUtils.getExternalDownloadsPath(), name)).getSheet(0)
    }

    private fun dropStarted() {
        // Empties the queue of started activities, so the next started() returns only what the
        // following tap caused.
        while (shadowOf(app).nextStartedActivity != null) continue
    }

    /** The phone lets the app read and write its contacts (given before, in the system's settings). */
    private fun allowContacts() = shadowOf(app).grantPermissions(*Common.permissionsContacts)

    /**
     * The user answers the system's prompt for the contacts permission, which [screen] opened: the
     * prompt's screen hands back its result, as Android does.
     */
    private fun answerContactsPrompt(screen: Activity, allow: Boolean) {
        var prompt: Intent
        // Skips any other started activity until the permission request; if the queue runs out
        // first, checkNotNull fails with "no permission asked".
        do prompt = checkNotNull(shadowOf(screen).nextStartedActivity) { "no permission asked" }
        while (prompt.action != "android.content.pm.action.REQUEST_PERMISSIONS")
        val asked = prompt.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
        assertEquals(Common.permissionsContacts.toList(), asked.toList())
        if (allow) shadowOf(app).grantPermissions(*asked) else shadowOf(app).denyPermissions(*asked)
        // One result per permission asked, all granted or all denied, matching the grant or denial
        // above.
        val results = IntArray(asked.size) { if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }
        // Hands the result back to the screen the way the system prompt would, then idles so the
        // screen's permission callback runs before the test goes on.
        shadowOf(screen).receiveResult(prompt, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The user's own SMS template, made with the app's call, picked in the template list that [id] on [screen] opens. */
    private fun pickTemplate(screen: Activity, id: Int, content: String) {
        // Creating the template through the service makes it the user's own, unlike the one posted
        // by EventBus in the group-text test.
        RetrofitManager.service.postAddTemplate(mapOf("content" to content)).blockingFirst()
        AppHost.tap(screen.window.decorView, id)
        val templates = AppHost.awaitNext(screen) as GroupHelperTemplateActivity
        assertTrue(AppHost.waitFor { AppHost.reveal(templates.window.decorView, content) })
        AppHost.tapText(templates.window.decorView, content)
        assertTrue(templates.isFinishing)
    }

    /** The SMS left, as the Home tool 群发助手 shows it. */
    private fun smsLeft(): String {
        AppHost.tapText(main.window.decorView, "首页")
        // The tool can sit on the Home page itself or only under its More tools, so both ways in
        // are tried.
        val helper = if (AppHost.reveal(main.window.decorView, "群发助手")) openByText(main, "群发助手")
            else AppHost.openMoreTool(main, "群发助手")
        assertTrue(AppHost.waitFor { texts(helper).any { it.startsWith("剩余短信条数：") } })
        return texts(helper).first { it.startsWith("剩余短信条数：") }
    }

    @Test
    fun savedListsShowNewestFirstBySourceAndGoWhenDeletedOrCleared() {
        openTab(0, Triple("茶叶 | 杭州", 1, shops), Triple("咖啡 | 上海", 3, shops.take(1)),
            Triple("茶企 | 杭州", 5, companies))
        val root = main.window.decorView
        // Keeps only the heading and count texts of each saved list, so the checks below are about
        // which lists are shown and in what order.
        fun saved() = rows(root).flatten().filter { it.startsWith("搜索条件：") || it.startsWith("搜索条数：") }
        // Newest first: the list saved last, type 5, heads the tab, and each count equals the rows
        // saved with it.
        assertEquals(listOf("搜索条件：茶企 | 杭州", "搜索条数：3", "搜索条件：咖啡 | 上海", "搜索条数：1",
            "搜索条件：茶叶 | 杭州", "搜索条数：3"), saved())

        AppHost.tapText(root, "全部来源")
        AppHost.tapListItem(AppHost.popup(), "附近拓客")
        // The source filter leaves only the type-3 list.
        assertTrue(AppHost.waitFor { saved() == listOf("搜索条件：咖啡 | 上海", "搜索条数：1") })
        AppHost.tapText(root, "删除")
        assertTrue(AppHost.waitFor { saved().isEmpty() })
        // Deleting a list removes it on the server too, leaving the other two with their order
        // unchanged.
        assertEquals(listOf("茶企 | 杭州", "茶叶 | 杭州"), saved.map { it.keywords })

        choose(main, "附近拓客", "全部来源")
        assertTrue(AppHost.waitFor { saved().size == 4 })
        AppHost.tapText(root, "清空")
        AppHost.tapText(AppHost.popup(), "确定")
        // Clearing, once confirmed, empties both the tab and the server.
        assertTrue(AppHost.waitFor { saved().isEmpty() })
        assertTrue(saved.isEmpty())
    }

    @Test
    fun numberListShowsItsRowsMaskedWithoutVipAndFiltersByNumberType() {
        val list = openList(shops, vipDays = 0)
        // Without VIP the last four digits are masked: 13911112222 shows as 1391111**** and the
        // 12-digit landline 057188886666 as 05718888****.
        assertEquals(listOf("青山茶行", "1391111****", "明前茶庄", "05718888****", "云雾茶社", "1373333****"),
            rows(list.window.decorView).flatMap { it.take(2) })
        choose(list, "全部号码", "手机号码")
        assertEquals(listOf("青山茶行", "云雾茶社"), names(list))
        // The filter label and the count 2 are shown along with the two mobile rows.
        assertTrue(texts(list).containsAll(listOf("手机号码", "2")))
        choose(list, "手机号码", "座机号码")
        assertEquals(listOf("明前茶庄"), names(list))
    }

    @Test
    fun withoutVipTheImportOffersVipInstead() {
        val list = openList(shops, vipDays = 0)
        AppHost.tapText(list.window.decorView, "导入通讯录")
        assertTrue(AppHost.visibleTexts(AppHost.popup()).containsAll(listOf("开通会员", "立即开通")))
        assertTrue(texts(list).contains("导入通讯录"))
        assertFalse(texts(list).contains("不去重导入"))
    }

    @Test
    fun chosenRowsGoIntoTheContactsKeptOrTakenOutOfTheListOnceThePermissionIsGivenAndAreLogged() {
        val list = openList(shops)
        val root = list.window.decorView
        AppHost.tapText(root, "导入通讯录")
        tapInRow(list, "明前茶庄", R.id.itemSourceOperationSelect)
        AppHost.tapText(root, "不去重导入")
        // Nothing is written before the permission is answered; the import runs once the prompt
        // returns a grant.
        assertTrue(contacts.all().isEmpty())
        answerContactsPrompt(list, allow = true)
        // An imported contact is named "A-" plus the row name plus the list's tag, with the row's
        // number.
        assertTrue(AppHost.waitFor { contacts.all() == listOf("A-明前茶庄@企源客=057188886666") })
        assertTrue(AppHost.waitFor { texts(list).contains("导入通讯录") })
        // An import without removing duplicates leaves all three rows in place.
        assertEquals(3, names(list).size)

        AppHost.tapText(root, "导入通讯录")
        tapInRow(list, "云雾茶社", R.id.itemSourceOperationSelect)
        AppHost.tapText(root, "去重导入")
        assertTrue(AppHost.waitFor { contacts.all().size == 2 })
        assertEquals(listOf("A-明前茶庄@企源客=057188886666", "A-云雾茶社@企源客=13733334444"), contacts.all())
        // The duplicate-removing import takes the imported row out of the list, out of the saved
        // list on the server and off the tab's count.
        assertTrue(AppHost.waitFor { names(list) == listOf("青山茶行", "明前茶庄") })
        assertTrue(AppHost.waitFor { saved.single().rows == shops.take(2) })
        assertTrue(AppHost.waitFor { texts(main).contains("搜索条数：2") })
        // Each import is logged with the number of rows it sent.
        assertEquals(listOf(SourceApi.IMPORTED to 1, SourceApi.IMPORTED to 1), source.uses.map { it.type to it.number })
    }

    @Test
    fun aChosenCountAfterAnImportTakesTheFirstRowsAndTheAppsContactsAreClearedWhenConfirmed() {
        allowContacts()
        // The raw contact gets id 1 from the provider, which is the RAW_CONTACT_ID the two data
        // rows below use; later raw contacts get 2, 3 and so on.
        contacts.insert(ContactsContract.RawContacts.CONTENT_URI, null)
        for ((kind, field, value) in listOf(Triple(Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "13800001111"),
                Triple(StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, "张三"))) {
            contacts.insert(ContactsContract.Data.CONTENT_URI, ContentValues().apply {
                put(ContactsContract.Data.RAW_CONTACT_ID, 1L)
                put(ContactsContract.Data.MIMETYPE, kind)
                put(field, value)
            })
        }
        val list = openList(shops)
        val root = list.window.decorView
        AppHost.tapText(root, "导入通讯录")
        tapInRow(list, "云雾茶社", R.id.itemSourceOperationSelect)
        AppHost.tapText(root, "不去重导入")
        assertTrue(AppHost.waitFor { contacts.all().size == 2 })
        // the bar opens again with no row ticked, so the count takes the first rows
        AppHost.tapText(root, "导入通讯录")
        AppHost.tap(root, R.id.importContactsQuantity)
        AppHost.tapListItem(AppHost.popup(), "2")
        // Choosing 2 takes the first two rows, not the row imported before, as the expected order
        // shows.
        assertTrue(texts(list).contains("2个"))
        AppHost.tapText(root, "不去重导入")
        assertTrue(AppHost.waitFor { contacts.all().size == 4 })
        // all() lists contacts by id, so the contact made beforehand comes first, then each import
        // in turn.
        assertEquals(listOf("张三=13800001111", "A-云雾茶社@企源客=13733334444", "A-青山茶行@企源客=13911112222",
            "A-明前茶庄@企源客=057188886666"), contacts.all())

        AppHost.tapText(root, "清除通讯录")
        assertTrue(AppHost.visibleTexts(AppHost.popup()).contains("是否确认清理通讯录？"))
        AppHost.tapText(AppHost.popup(), "确定")
        // Clearing removes only the contacts the app made; the one made beforehand stays.
        assertTrue(AppHost.waitFor { contacts.all() == listOf("张三=13800001111") })
        assertTrue(AppHost.waitFor { AppHost.visibleTexts(AppHost.popup()).contains("清空通讯录成功") })
    }

    @Test
    fun nothingChosenOrAFailedImportIsTold() {
        allowContacts()
        val list = openList(shops)
        AppHost.tapText(list.window.decorView, "导入通讯录")
        AppHost.tapText(list.window.decorView, "去重导入")
        assertTrue(AppHost.visibleTexts(AppHost.popup()).contains("请选择要导入的客源"))
        // the phone's contacts take nothing: the screen tells it (from its main thread)
        contacts.refuse = true
        tapInRow(list, "青山茶行", R.id.itemSourceOperationSelect)
        AppHost.tapText(list.window.decorView, "去重导入")
        assertTrue(AppHost.waitFor { AppHost.visibleTexts(AppHost.popup()).contains("导入通讯录失败") })
        assertTrue(contacts.all().isEmpty())
        // After the failed import no row is removed from the saved list on the server.
        assertEquals(3, saved.single().rows.size)
    }

    @Test
    fun listIsExportedAsASheetAndTheExportLogged() {
        // Storage permissions are given beforehand so that the export writes the file without
        // asking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val list = openList(shops)
        dropStarted()
        AppHost.tapText(list.window.decorView, "导出表格")
        val sheet = sharedSheet()
        assertEquals(listOf("店名", "电话", "地址"), sheet.getRow(0).map { it.contents })
        // Each sheet row holds the first three columns of a shop, so the trailing number is not
        // exported.
        assertEquals(shops.map { it.take(3) }, (1 until sheet.rows).map { row -> sheet.getRow(row).map { it.contents } })
        assertEquals(listOf(SourceApi.EXPORTED to 3), source.uses.map { it.type to it.number })
    }

    @Test
    fun groupTextSendsTheUsersTemplateToTheListsMobilesFromTheQuota() {
        val list = openList(shops)
        AppHost.tapText(list.window.decorView, "群发短信")
        val sms = AppHost.awaitNext(list) as CreateSmsActivity
        // The count shows all three numbers, while the send below goes only to the two mobiles.
        assertTrue(texts(sms).contains("发送号码：3个"))
        AppHost.tapText(sms.window.decorView, "发送")
        assertEquals("请选择短信模板", AppHost.lastToast())

        // A template that is not the user's (what the template list posts when one is picked) is refused.
        EventBus.getDefault().post(RefreshInfoEvent("GroupHelperTemplate", "别人的模板"))
        EventBus.getDefault().post(RefreshInfoEvent("GroupHelperTemplateID", 7))
        // Counting toasts first makes sure a new toast was shown, not the one left from the first
        // tap.
        val toasts = ShadowToast.shownToastCount()
        AppHost.tapText(sms.window.decorView, "发送")
        assertTrue(AppHost.waitFor { ShadowToast.shownToastCount() > toasts })
        assertEquals("请选择短信模板", AppHost.lastToast())
        assertFalse(sms.isFinishing)

        pickTemplate(sms, R.id.createSmsTemplate, "新茶上市，欢迎品鉴")
        assertTrue(texts(sms).contains("新茶上市，欢迎品鉴"))
        AppHost.tapText(sms.window.decorView, "发送")
        assertTrue(AppHost.waitFor { sms.isFinishing })
        // The use is logged with 2, the mobiles only, and the batch on the server holds the
        // template text with those two numbers.
        assertEquals(listOf(SourceApi.TEXTED to 2), source.uses.map { it.type to it.number })
        val batch = server.area(LeadsApi::class.java).batches.single()
        assertEquals("新茶上市，欢迎品鉴" to listOf("13911112222", "13733334444"), batch.content to batch.mobiles)
        // The remaining SMS count that Home shows is read after the two sent texts.
        assertEquals("剩余短信条数：198", smsLeft())
    }

    @Test
    fun aRowCallsTextsCopiesAndLocatesItsShop() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        // An installed map package lets the route chooser offer that entry; the route intent then
        // targets that package.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.autonavi.minimap"
            applicationInfo = ApplicationInfo().apply { packageName = "com.autonavi.minimap" }
        })
        val list = openList(shops)
        dropStarted()
        tapInRow(list, "青山茶行", R.id.itemSourceCallPhone)
        started().let { assertEquals(Intent.ACTION_CALL to "tel:13911112222", it.action to it.dataString) }
        tapInRow(list, "青山茶行", R.id.itemSourceSms)
        started().let { assertEquals(Intent.ACTION_SENDTO to "smsto:13911112222", it.action to it.dataString) }
        tapInRow(list, "青山茶行", R.id.itemSourceAddWechat)
        // The add-friend button copies the row's number to the clipboard.
        assertEquals("13911112222", (app.getSystemService(ClipboardManager::class.java)).primaryClip!!.getItemAt(0).text)
        tapInRow(list, "青山茶行", R.id.itemSourceLbs)
        AppHost.tapListItem(AppHost.popup(), "高德地图")
        val route = started()
        assertEquals("com.autonavi.minimap", route.`package`)
        // The map search keywords are the shop's address followed by its name.
        assertEquals("杭州西湖区龙井路1号青山茶行", route.data!!.getQueryParameter("keywords"))
    }

    @Test
    fun companyListFiltersByNumberTypeAndCompanyType() {
        val list = openList(companies) as EnterpriseOperationActivity
        choose(list, "全部号码", "手机号码")
        assertEquals(listOf("杭州青山茶业有限公司", "西湖区云雾茶行"), names(list))
        choose(list, "全部企业类型", "个体工商户")
        assertEquals(listOf("西湖区云雾茶行"), names(list))
        choose(list, "手机号码", "座机号码")
        // Mobile filter and the individual-business kind together with the landline filter leave
        // nothing.
        assertTrue(names(list).isEmpty())
        choose(list, "个体工商户", "全部")
        // Resetting the kind to all while the landline filter stays leaves only the company with a
        // landline.
        assertEquals(listOf("杭州明前茶叶股份有限公司"), names(list))
    }

    @Test
    fun chosenCompaniesAndACountGoIntoTheContacts() {
        allowContacts()
        val list = openList(companies)
        val root = list.window.decorView
        AppHost.tapText(root, "导入通讯录")
        tapInRow(list, "西湖区云雾茶行", R.id.itemSourceOperationSelect)
        AppHost.tapText(root, "导入")
        // Company imports carry a different tag after the name than shop imports.
        assertTrue(AppHost.waitFor { contacts.all() == listOf("A-西湖区云雾茶行@掌中客源=13733334444") })

        AppHost.tapText(root, "导入通讯录")
        // A typed count of 2 takes the first two rows, even though the third was imported before.
        AppHost.type(root, R.id.importSmsTv, "2")
        AppHost.tapText(root, "去重导入")
        assertTrue(AppHost.waitFor { contacts.all().size == 3 })
        assertEquals(listOf("A-西湖区云雾茶行@掌中客源=13733334444", "A-杭州青山茶业有限公司@掌中客源=13911112222",
            "A-杭州明前茶叶股份有限公司@掌中客源=057188886666"), contacts.all())
        assertTrue(AppHost.waitFor { names(list) == listOf("西湖区云雾茶行") })
        // The duplicate-removing import takes the two imported companies out of the saved list,
        // leaving only the third.
        assertEquals(companies.drop(2), saved.single().rows)
        choose(list, "全部号码", "手机号码")
        assertEquals(listOf("西湖区云雾茶行"), names(list))
        AppHost.tapText(root, "清除通讯录")
        assertTrue(AppHost.waitFor { contacts.all().isEmpty() })
        assertTrue(AppHost.waitFor { AppHost.visibleTexts(AppHost.popup()).contains("清空通讯录成功") })
    }

    @Test
    fun selectAllTicksEveryCompanyAndTheTickedOnesAreImportedOnceThePermissionIsGiven() {
        val list = openList(companies)
        val root = list.window.decorView
        AppHost.tapText(root, "导入通讯录")
        // Select all ticks every row; tapping one row then unticks it, leaving two to import.
        AppHost.tap(root, R.id.allSelect)
        tapInRow(list, "杭州青山茶业有限公司", R.id.itemSourceOperationSelect)
        AppHost.tapText(root, "导入")
        answerContactsPrompt(list, allow = false)
        // A denied prompt shows this toast and writes nothing; the next tap asks again.
        assertEquals("请同意读写通讯录权限", AppHost.lastToast())
        assertTrue(contacts.all().isEmpty())

        AppHost.tapText(root, "导入")
        answerContactsPrompt(list, allow = true)
        assertTrue(AppHost.waitFor { contacts.all().size == 2 })
        assertEquals(listOf("A-杭州明前茶叶股份有限公司@掌中客源=057188886666", "A-西湖区云雾茶行@掌中客源=13733334444"),
            contacts.all())
    }

    @Test
    fun groupSmsOfChosenCompaniesGoesToTheirMobilesFromTheQuota() {
        val list = openList(companies)
        val root = list.window.decorView
        AppHost.tapText(root, "群发短信")
        tapInRow(list, "杭州青山茶业有限公司", R.id.itemSourceOperationSelect)
        tapInRow(list, "杭州明前茶叶股份有限公司", R.id.itemSourceOperationSelect)
        AppHost.tap(root, R.id.importSel)
        val sms = AppHost.awaitNext(list) as GroupHelperSourceActivity
        // Both chosen numbers are shown comma-joined, but the batch below holds only the mobile.
        assertTrue(texts(sms).contains("13911112222,057188886666"))
        pickTemplate(sms, R.id.groupHelperTemplate, "新茶上市，欢迎品鉴")
        AppHost.tap(sms.window.decorView, R.id.startMass)
        assertTrue(AppHost.waitFor { AppHost.lastToast() == "发送成功" })
        val batch = server.area(LeadsApi::class.java).batches.single()
        assertEquals("新茶上市，欢迎品鉴" to listOf("13911112222"), batch.content to batch.mobiles)
        // One text was sent, so the remaining count shown on Home is one lower than after no
        // sends.
        assertEquals("剩余短信条数：199", smsLeft())
    }

    @Test
    fun companyImportWithNothingChosenOrNoCountSaysSo() {
        val list = openList(companies)
        val root = list.window.decorView
        AppHost.tapText(root, "导入通讯录")
        AppHost.tapText(root, "导入")
        assertTrue(AppHost.visibleTexts(AppHost.popup()).contains("请选择要导入的客源"))
        // Clearing the count field makes the import refuse with a toast instead of running.
        AppHost.type(root, R.id.importSmsTv, "")
        AppHost.tapText(root, "不去重导入")
        assertEquals("请输入导出数量", AppHost.lastToast())
        assertTrue(contacts.all().isEmpty())
    }

    @Test
    fun companySheetHoldsEveryColumnAndARowCallsTheCompany() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE)
        val list = openList(companies)
        dropStarted()
        AppHost.tapText(list.window.decorView, "导出表格")
        val sheet = sharedSheet()
        // The header row is the activity's own column titles.
        assertEquals((list as EnterpriseOperationActivity).mPhoneTitleData.toList(), sheet.getRow(0).map { it.contents })
        // Each exported row is the first 26 columns of a company, so the trailing number is not
        // exported.
        assertEquals(companies.map { it.take(26) }, (1 until sheet.rows).map { row -> sheet.getRow(row).map { it.contents } })

        tapInRow(list, "杭州明前茶叶股份有限公司", R.id.itemSourceCallPhone)
        started().let { assertEquals(Intent.ACTION_CALL to "tel:057188886666", it.action to it.dataString) }
    }

    /** The phone's contacts, kept as the system's contacts provider keeps them: raw contacts with a name and a number. */
    class Contacts : ContentProvider() {
        /**
         * Both maps are keyed by raw contact id and kept sorted by id, which is the order all()
         * and query return.
         */
        val names = sortedMapOf<Long, String>()
        val numbers = sortedMapOf<Long, String>()
        /**
         * Ids start at 1 and grow with each raw contact insert.
         */
        private var nextId = 1L
        /** True while the phone's contacts storage takes nothing (full). */
        @Volatile var refuse = false

        override fun onCreate() = true

        /**
         * Every access to the maps goes through a synchronized method on the provider, and refuse
         * is volatile, so the test thread and any other thread see the same state.
         */
        @Synchronized
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            // Throws IllegalStateException while refuse is set, before anything is stored.
            check(!refuse) { "the contacts storage is full" }
            // A raw contact insert only hands out the next id; the name and number come later as
            // data rows.
            if (uri == ContactsContract.RawContacts.CONTENT_URI) return ContentUris.withAppendedId(uri, nextId++)
            val id = values!!.getAsLong(ContactsContract.Data.RAW_CONTACT_ID)
            // Data rows of any other MIME type are ignored but still get a Data URI back.
            when (values.getAsString(ContactsContract.Data.MIMETYPE)) {
                StructuredName.CONTENT_ITEM_TYPE -> names[id] = values.getAsString(StructuredName.DISPLAY_NAME)
                Phone.CONTENT_ITEM_TYPE -> numbers[id] = values.getAsString(Phone.NUMBER)
            }
            return ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, id)
        }

        @Synchronized
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?): Cursor {
            val cursor = MatrixCursor(arrayOf(Phone.RAW_CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER))
            numbers.forEach { (id, number) -> cursor.addRow(arrayOf(id, names[id], number)) }
            return cursor
        }

        @Synchronized
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?): Int {
            val id = ContentUris.parseId(uri)
            return if ((names.remove(id) != null) or (numbers.remove(id) != null)) 1 else 0
        }

        /**
         * Updates change nothing and report 0 rows.
         */
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
        override fun getType(uri: Uri): String? = null

        /** "name=number" of every contact, oldest first. */
        @Synchronized
        fun all(): List<String> = numbers.map { (id, number) -> "${names[id]}=$number" }
    }
}
