/*
 * Runs the Home page's lead tools from sign-in: company search and details, nearby companies, the
 * boss list, the place collectors (accurate, near-source, map area and web), city-wide numbers,
 * business talk, the lead radar, cloud-lock pages and the group SMS helper. It also checks the
 * messages for missing input and the members-only popups for users without VIP. Before the app
 * reads any state, the tests set it up: granted permissions, a last known GPS fix, a Contacts
 * provider registered at the ContactsContract authority, and visits recorded in the server's
 * LeadsApi area. Afterwards they read back what the app wrote: the SourceApi lists through
 * savedLists(), the Contacts rows, or the LeadsApi batches and SMS balance. Every test signs in as
 * the same phone number, and the vip flag decides whether members-only tools open.
 */
package com.hd.qiyuanke

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Environment
import android.provider.ContactsContract
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartetix.lib_base.base.Common
import com.hd.qiyuanke.home.BossListActivity
import com.hd.qiyuanke.home.WebViewLockActivity
import com.hd.qiyuanke.home.accurate.AccurateTookeenActivity
import com.hd.qiyuanke.home.business.BusinessTalkActivity
import com.hd.qiyuanke.home.business.SearchBusinessActivity
import com.hd.qiyuanke.home.cityWide.CityWideRegionActivity
import com.hd.qiyuanke.home.cityWide.CityWideTooKeenActivity
import com.hd.qiyuanke.home.cloudCheck.CloudCheckActivity
import com.hd.qiyuanke.home.cloudCheck.CloudCheckDetailsActivity
import com.hd.qiyuanke.home.cloudCheck.CloudCheckSearchActivity
import com.hd.qiyuanke.home.cloudLock.CloudLockGuestActivity
import com.hd.qiyuanke.home.groupHelper.AddGroupHelperTemplateActivity
import com.hd.qiyuanke.home.groupHelper.GroupHelperActivity
import com.hd.qiyuanke.home.groupHelper.GroupHelperSourceActivity
import com.hd.qiyuanke.home.groupHelper.GroupHelperTemplateActivity
import com.hd.qiyuanke.home.market.MarketTalk01Activity
import com.hd.qiyuanke.home.market.MarketTalkActivity
import com.hd.qiyuanke.home.market.PersonalInfoUtils
import com.hd.qiyuanke.home.nearby.NearSourceActivity
import com.hd.qiyuanke.home.nearby.NearbyCompanyActivity
import com.hd.qiyuanke.home.netWork.NetWorkTookeenActivity
import com.hd.qiyuanke.home.radarTookeen.TookeenRadarActivity
import com.hd.qiyuanke.server.LeadsApi
import com.hd.qiyuanke.server.SourceApi
import com.hd.qiyuanke.source.SourceRegulateActivity
import jxl.Workbook
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The Home page's lead-search tools, each run from the app's start against the stand-in server and the map place table. */
class LeadsJobsTest : JobTest() {

    /**
     * Every test signs in with this number, and savedLists and the user-id checks look the account
     * up by it.
     */
    private val phone = "13800000016"

    /** The device's contacts: what the app inserts through ContactsContract. */
    class Contacts : ContentProvider() {
        /**
         * Each insert is copied into rows in call order, so names() and numbers() keep the order
         * in which the app inserted them.
         */
        val rows = mutableListOf<ContentValues>()
        override fun onCreate() = true
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            rows.add(ContentValues(values))
            // The returned uri ends with the row's 1-based position; for example, the third insert
            // returns the given uri with /3 appended.
            return ContentUris.withAppendedId(uri, rows.size.toLong())
        }
        /**
         * Rows are kept only when their MIMETYPE equals the given kind, and their data1 column is
         * read. A row with no MIMETYPE, such as a raw-contact insert, appears in neither names()
         * nor numbers().
         */
        private fun data(kind: String) = rows.filter { it.getAsString(ContactsContract.Data.MIMETYPE) == kind }.map { it.getAsString("data1") }
        fun names() = data(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
        fun numbers() = data(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
        /**
         * query returns null, and delete and update change nothing, so the app can only add rows
         * to this provider.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    private fun root(activity: Activity) = activity.window.decorView

    /**
     * Permissions are granted on the application's shadow, so a test must call this before the
     * screen that checks them.
     */
    private fun grant(vararg permissions: String) = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)

    /** The device's last known fix: by 文三路, 杭州市西湖区. */
    private fun locate(lat: Double = 30.2775, lng: Double = 120.1435) {
        // Both location permissions are granted and the GPS provider is enabled, so the app can
        // read the last known fix. The fix is stamped with the current time.
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng; time = System.currentTimeMillis() }
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
    }

    /** Signs in from the start, a VIP user or not. */
    private fun signIn(vip: Boolean = false): AppMainActivity {
        // vip = true gives the account 30 VIP days; false gives none.
        val main = AppHost.signIn(server, phone, vipDays = if (vip) 30 else 0)
        // Waiting for the more entry means the Home modules have loaded before any tool is opened.
        assertTrue(AppHost.waitFor { AppHost.findText(root(main), "更多") != null })
        return main
    }

    /** Opens a Home module by its text, from the Home page or else from the more list. */
    private fun open(main: Activity, tool: String): Activity {
        // A module whose label reveal can find on the Home page is tapped there. Only a module not
        // found on Home is opened through the more list.
        if (AppHost.reveal(root(main), tool)) {
            AppHost.tapText(root(main), tool)
            return AppHost.awaitNext(main)
        }
        return AppHost.openMoreTool(main, tool)
    }

    /** Types a keyword on the keyword screen that the view opens; the keyword goes back to [screen]. */
    private fun keyword(screen: Activity, view: Int, text: String) {
        // The keyword screen opened by the view is the next activity of [screen]. Confirming it
        // sends the typed text back, and the caller reads the result on [screen].
        AppHost.tap(root(screen), view)
        val input = AppHost.awaitNext(screen) as SearchTypeHistoryActivity
        AppHost.type(root(input), R.id.searchTypeHistoryTv, text)
        AppHost.tap(root(input), R.id.searchTypeHistory)
    }

    /** Picks province, city and county in the region popup that the view opens. */
    private fun region(screen: Activity, view: Int, vararg names: String) {
        AppHost.tap(root(screen), view)
        // Each name is tapped on the latest popup in the order passed (province, then city, then
        // county) before the popup is confirmed.
        for (name in names) AppHost.tapText(AppHost.popup(), name)
        AppHost.tap(AppHost.popup(), R.id.cityListConfirm)
    }

    /**
     * The list read defaults to commonRv, the id that most of the result screens here use.
     */
    private fun rows(activity: Activity, list: Int = R.id.commonRv) = AppHost.recyclerTexts(activity.findViewById<RecyclerView>(list))

    /**
     * Only the latest popup is searched, for any text containing [text]. runCatching turns a
     * missing popup into false, so it counts as not shown yet instead of failing the wait. The
     * wait is given 30 for the collection runs.
     */
    private fun lastPopupShows(text: String) = AppHost.waitFor(30) {
        runCatching { AppHost.visibleTexts(AppHost.popup()).any { it.contains(text) } }.getOrDefault(false)
    }

    /**
     * These are the lists the server holds under this account's user id. After one collection run
     * a test expects exactly one list, and after refused input it expects none.
     */
    private fun savedLists() = server.area(SourceApi::class.java).lists(server.account(phone).userId)

    @Test
    fun companySearchFindsByBossAndProductAndShowsTheDetailsWithPhones() {
        // CALL_PHONE is granted before sign-in, ahead of the phone popup on the details screen.
        grant(Manifest.permission.CALL_PHONE)
        val main = signIn(vip = true)
        val check = open(main, "查公司") as CloudCheckActivity
        // The boss tab is chosen before the search opens, so the name typed next is searched as a
        // boss. The count label must read 2.
        AppHost.tapText(root(check), "查老板")
        AppHost.tap(root(check), R.id.cloudSearchTv)
        var search = AppHost.awaitNext(check) as CloudCheckSearchActivity
        AppHost.type(root(search), R.id.searchEdit, "王建国")
        AppHost.tap(root(search), R.id.startSearchLayout)
        assertTrue(AppHost.waitFor { search.findViewById<TextView>(R.id.searchAmountTv).text.toString() == "2" })
        assertTrue(rows(search).toString(), rows(search).containsAll(listOf("杭州西湖龙井茶业有限公司", "杭州云栖网络科技有限公司")))

        AppHost.tapText(root(search), "杭州西湖龙井茶业有限公司")
        val details = AppHost.awaitNext(search) as CloudCheckDetailsActivity
        // A VIP user sees no open-VIP layout on the details screen. The non-VIP test at the end
        // expects it to be visible.
        assertEquals(View.GONE, details.findViewById<View>(R.id.openVipLayout).visibility)
        assertTrue(texts(details).containsAll(listOf("王建国", "茶叶、茶具销售；预包装食品零售", "91330106MA2B000101")))
        AppHost.tap(root(details), R.id.cloudDetailsPhone)
        // The phone popup must list both a mobile number and a landline of the company.
        assertTrue(AppHost.waitFor { AppHost.visibleTexts(AppHost.popup()).containsAll(listOf("13905710001", "0571-87001001")) })

        // The product tab is chosen on the same check screen and a new search screen is opened.
        // The count must read 1.
        AppHost.tapText(root(check), "查产品")
        AppHost.tap(root(check), R.id.cloudSearchTv)
        search = AppHost.awaitNext(check) as CloudCheckSearchActivity
        AppHost.type(root(search), R.id.searchEdit, "紧固件")
        AppHost.tap(root(search), R.id.startSearchLayout)
        assertTrue(AppHost.waitFor { rows(search).contains("宁波鄞州五金机电有限公司") })
        assertEquals("1", search.findViewById<TextView>(R.id.searchAmountTv).text.toString())
    }

    @Test
    fun nearbyCompaniesAreThoseOfTheDistrictWhereTheDeviceIsAndTheKeywordNarrowsThem() {
        // The fix is set before sign-in, so it is already in place when the nearby screen reads
        // it.
        locate()
        val main = signIn()
        val nearby = open(main, "附近公司") as NearbyCompanyActivity
        // Three companies of the device's district are expected, and a company from another
        // district is left out.
        assertTrue(AppHost.waitFor { nearby.findViewById<TextView>(R.id.sideBossAmountTv).text.toString() == "3" })
        assertTrue(rows(nearby).containsAll(listOf("杭州西湖龙井茶业有限公司", "杭州西溪数智科技有限公司", "杭州云栖网络科技有限公司")))
        assertFalse(rows(nearby).contains("杭州清河坊茶庄"))
        // The keyword narrows the three companies to the two whose names contain it, so the count
        // drops to 2.
        keyword(nearby, R.id.titleViewRight, "科技")
        assertTrue(AppHost.waitFor { nearby.findViewById<TextView>(R.id.sideBossAmountTv).text.toString() == "2" })
        assertFalse(rows(nearby).contains("杭州西湖龙井茶业有限公司"))
    }

    @Test
    fun bossListFindsTheCompaniesBehindAPhoneNumber() {
        val main = signIn()
        val boss = open(main, "企业公海") as BossListActivity
        // A landline number typed as the keyword finds the company behind it, and the count reads
        // 1.
        keyword(boss, R.id.titleViewRight, "0571-87003003")
        assertTrue(AppHost.waitFor { rows(boss).contains("杭州云栖网络科技有限公司") })
        assertEquals("1", boss.findViewById<TextView>(R.id.sideBossAmountTv).text.toString())
    }

    @Test
    fun keywordLeadsOfARegionAreCollectedFromTheMapsAndSavedToSourceManagement() {
        val main = signIn()
        val accurate = open(main, "精准拓客") as AccurateTookeenActivity
        // The region is picked, then the keyword is typed, then the search starts. The
        // missing-input test runs the same start without a region and expects a toast instead.
        region(accurate, R.id.accurateRegionTv, "浙江省", "杭州市", "西湖区")
        keyword(accurate, R.id.accurateSearch, "茶叶")
        AppHost.tap(root(accurate), R.id.startSearch)
        // a pause and a go-on, once the first place shows, take the collection up where it was
        assertTrue(AppHost.waitFor { accurate.findViewById<View>(R.id.accurateBottomLayout).visibility == View.VISIBLE })
        // The same button is tapped twice. The test expects the first tap to pause and the second
        // to go on, and the run must still reach its end popup.
        AppHost.tap(root(accurate), R.id.accuratePause)
        AppHost.tap(root(accurate), R.id.accuratePause)
        assertTrue(lastPopupShows("信息采集结束"))
        // single() fails if the run saved no list or more than one.
        val saved = savedLists().single()
        // The keywords field joins keyword and county with " | ". Type 2 marks this tool's list;
        // near-source saves 3 and map area saves 5.
        assertEquals("茶叶 | 西湖区", saved.keywords)
        assertEquals(2, saved.type)
        // the tea shop without a phone is left out; the one of 上城区 is outside the region
        assertEquals(listOf("西湖龙井茶叶批发部"), saved.rows.map { it[0] })
        // In each saved row, cell 0 holds the place name and cell 1 its phone.
        assertEquals("0571-87001001", saved.rows[0][1])
        // Confirming the end popup opens source management, which must show the saved condition.
        AppHost.tapText(AppHost.popup(), "确定")
        val source = AppHost.awaitNext(accurate) as SourceRegulateActivity
        assertTrue(AppHost.waitFor { texts(source).contains("搜索条件：茶叶 | 西湖区") })
    }

    @Test
    fun nearSourceOpensAtTheDeviceAndCollectsThePlacesWithinTheRadius() {
        locate()
        val main = signIn()
        val near = open(main, "近源拓客") as NearSourceActivity
        // The district label is filled from the device fix before any search starts.
        assertTrue(AppHost.waitFor { texts(near).contains("西湖区") })
        keyword(near, R.id.nearbySearch, "茶叶")
        AppHost.tap(root(near), R.id.startSearch)
        assertTrue(lastPopupShows("信息采集结束"))
        // The count label must read one place, matching the single saved row. Unlike the accurate
        // tool, the keywords name the city, not the county.
        assertEquals("共1条", near.findViewById<TextView>(R.id.nearbyGDeTv).text.toString())
        val saved = savedLists().single()
        assertEquals("茶叶 | 杭州市", saved.keywords)
        assertEquals(3, saved.type)
        // 清河坊茶庄 (上城区, about 5 km off) lies outside the 1 km, for the Tencent source too
        assertEquals(listOf("西湖龙井茶叶批发部"), saved.rows.map { it[0] })
    }

    @Test
    fun mapAreaLeadsOfABuildingAreFilteredByContactSelectedImportedAndTexted() {
        locate()
        val main = signIn(vip = true)
        val area = open(main, "地图拓客") as MarketTalk01Activity
        assertTrue(AppHost.waitFor { rows(area).containsAll(listOf("黄龙商务大厦", "西溪科技园")) })
        // The two buildings must be listed in this order.
        assertTrue(rows(area).indexOf("黄龙商务大厦") < rows(area).indexOf("西溪科技园"))
        AppHost.type(root(area), R.id.marketTopInputSearch, "西溪")
        // the soft keyboard is up, so its listener shows the tips' overlay
        area.findViewById<View>(R.id.layoutTitleCommon).visibility = View.VISIBLE
        assertTrue(AppHost.waitFor { rows(area, R.id.commonTitleRv).contains("西溪科技园") })
        AppHost.tapText(area.findViewById(R.id.commonTitleRv), "西溪科技园")
        val market = AppHost.awaitNext(area) as MarketTalkActivity
        // The building has two companies, and the region label takes their county.
        assertTrue(AppHost.waitFor { market.findViewById<TextView>(R.id.marketTalkSearchAmountTv).text.toString() == "2" })
        assertTrue(AppHost.reveal(root(market), "杭州西溪数智科技有限公司") && AppHost.reveal(root(market), "杭州云栖网络科技有限公司"))
        assertEquals("西湖区", market.findViewById<TextView>(R.id.marketRegionTv).text.toString())

        AppHost.tap(root(market), R.id.marketContact)
        // Filtering to mobile numbers only removes the company that has none, so the count drops
        // to 1.
        AppHost.tapListItem(AppHost.popup(), "仅手机")
        assertTrue(AppHost.waitFor { market.findViewById<TextView>(R.id.marketTalkSearchAmountTv).text.toString() == "1" })
        assertFalse(AppHost.reveal(root(market), "杭州西溪数智科技有限公司"))
        // After this tap no row is ticked yet, so both mass texting and import below are expected
        // to answer with the please-select toast.
        AppHost.tap(root(market), R.id.selectLayout)
        // the group SMS of the ticked numbers waits behind the SMS service, which the user hasn't opened
        AppHost.tap(root(market), R.id.massTexting)
        assertTrue(lastPopupShows("短信群发服务已结束"))
        // a user who has it (the test's own call stands for the service opened in 个人中心)
        PersonalInfoUtils.messageLimit = Common.MKT_COUNT
        AppHost.tap(root(market), R.id.massTexting)
        assertEquals("请先选择数据", AppHost.lastToast())
        // The toasts are cleared, so the next check reads the toast that the management tap
        // produces, not the earlier one with the same text.
        ShadowToast.reset()
        AppHost.tap(root(market), R.id.management)
        assertEquals("请先选择数据", AppHost.lastToast())
        // Select-all ticks the only remaining row, and the selected count reads 1.
        AppHost.tap(root(market), R.id.selectAllLayout)
        assertEquals("1", market.findViewById<TextView>(R.id.selectSearchItemTv).text.toString())
        AppHost.tap(root(market), R.id.management)
        // Import saves one list of type 5, holding the single ticked company.
        assertTrue(lastPopupShows("导入客源管理成功"))
        val saved = savedLists().single()
        assertEquals(5, saved.type)
        assertEquals("杭州云栖网络科技有限公司", saved.rows.single()[0])
        // With a row ticked and the limit raised, mass texting opens the SMS source screen, which
        // lists the ticked number.
        AppHost.tap(root(market), R.id.massTexting)
        val sms = AppHost.awaitNext(market) as GroupHelperSourceActivity
        assertTrue(texts(sms).contains("13905710003"))
    }

    @Test
    fun webLeadsShowTheirSourcesAndSaveWhatTheSearchCollected() {
        val main = signIn()
        val network = open(main, "网络拓客") as NetWorkTookeenActivity
        // The web sources are listed before any search starts.
        assertTrue(AppHost.waitFor { rows(network, R.id.netWorkCollectListRv).containsAll(listOf("百度", "阿里巴巴", "慧聪网")) })
        keyword(network, R.id.netWorkSearch, "科技")
        // Only a province is picked here, and the saved keywords carry the province name.
        region(network, R.id.netWorkRegionTv, "浙江省")
        AppHost.tap(root(network), R.id.startSearch)
        assertTrue(lastPopupShows("信息采集结束"))
        val saved = savedLists().single()
        assertEquals("科技 | 浙江省", saved.keywords)
        // The names are compared as a set, so the order of rows from different sources is not
        // checked.
        assertEquals(setOf("杭州西溪数智科技有限公司", "杭州云栖网络科技有限公司"), saved.rows.map { it[0] }.toSet())
    }

    @Test
    fun cityWideNumbersOfTheRegionsSegmentAreExportedAndImportedToContacts() {
        grant(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Mounted external storage is set, along with the storage permissions, for the sheet
        // export below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // The provider is registered before sign-in, so the app's inserts through ContactsContract
        // land in its rows.
        val contacts = Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        val main = signIn(vip = true)
        val city = open(main, "全城拓客") as CityWideTooKeenActivity
        AppHost.tap(root(city), R.id.cityWideRegion)
        val regions = AppHost.awaitNext(city) as CityWideRegionActivity
        // The region picker here is its own activity, not a popup, so names are tapped on its
        // root.
        for (name in listOf("浙江省", "杭州市", "西湖区")) AppHost.tapText(root(regions), name)
        AppHost.tap(root(regions), R.id.cityListConfirm)
        assertEquals("西湖区", city.findViewById<TextView>(R.id.cityWideRegion).text.toString())
        AppHost.tap(root(city), R.id.cityWideThird)
        // The 138 prefix is chosen from the segment popup.
        AppHost.tapListItem(AppHost.popup(), "138")
        // the count is left as it opens
        assertEquals("1", city.findViewById<TextView>(R.id.cityWideAmount).text.toString())

        AppHost.tap(root(city), R.id.cityWideContacts)
        assertTrue(lastPopupShows("导入通讯录成功"))
        // Exactly one number must be inserted, the count at the time. It must be 138, then one of
        // three four-digit groups, then four digits.
        assertTrue(contacts.numbers().toString(), contacts.numbers().single().matches(Regex("138(0571|5710|6810)\\d{4}")))

        // The count is raised to 5 before exporting.
        AppHost.type(root(city), R.id.cityWideAmount, "5")
        AppHost.tap(root(city), R.id.cityWideExport)
        // the sheet is handed to the share chooser (the system's permission prompts of the start are passed over)
        assertTrue(AppHost.waitFor { generateSequence { shadowOf(city).nextStartedActivity }.any { it.action == Intent.ACTION_CHOOSER } })
        // single fails unless exactly one .xls file lies in the downloads path.
        val sheet = File(com.blankj.utilcode.util.PathUtils.getExternalDownloadsPath()).listFiles()!!.single { it.name.endsWith(".xls") }
        // Reading starts at row 1, skipping the header, and takes column 0 of the first sheet.
        // Five numbers of the same pattern are expected.
        val cells = Workbook.getWorkbook(sheet).getSheet(0).let { s -> (1 until s.rows).map { s.getCell(0, it).contents } }
        assertEquals(5, cells.size)
        assertTrue(cells.toString(), cells.all { it.matches(Regex("138(0571|5710|6810)\\d{4}")) })
    }

    @Test
    fun businessTalkListsTheStoresOfTheRegionsIndustryAndImportsThemToContacts() {
        grant(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
        val contacts = Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        val main = signIn(vip = true)
        val business = open(main, "破圈获客") as BusinessTalkActivity
        // A city is enough here; no county is picked.
        region(business, R.id.businessRegion, "浙江省", "杭州市")
        AppHost.tap(root(business), R.id.business)
        val industries = AppHost.awaitNext(business) as SearchBusinessActivity
        assertTrue(AppHost.waitFor { rows(industries).contains("茶叶茶具") })
        AppHost.tapText(root(industries), "茶叶茶具")
        // Tapping an industry returns it to business talk's label.
        assertEquals("茶叶茶具", business.findViewById<TextView>(R.id.businessTv).text.toString())
        AppHost.tap(root(business), R.id.businessSearch)
        assertTrue(AppHost.waitFor { business.findViewById<TextView>(R.id.businessAmountTv).text.toString() == "2" })
        // Each store row shows its name and phone number.
        assertTrue(rows(business).containsAll(listOf("杭州西湖龙井茶业有限公司", "13905710001", "杭州清河坊茶庄", "13905710006")))

        // the button says what it does: the rows go into the phone's contacts
        assertEquals(listOf("导入通讯录"), AppHost.visibleTexts(business.findViewById(R.id.businessAdd)))
        AppHost.tap(root(business), R.id.businessAdd)
        assertTrue(lastPopupShows("导入成功"))
        // Each contact name is "A-", then the store name, then "@示例应用", in row order. The numbers
        // follow the same order.
        assertEquals(listOf("A-杭州西湖龙井茶业有限公司@示例应用", "A-杭州清河坊茶庄@示例应用"), contacts.names())
        assertEquals(listOf("13905710001", "13905710006"), contacts.numbers())
    }

    @Test
    fun leadRadarCountsAndListsTheVisitorsOfTheUsersSharedPages() {
        val main = signIn()
        val leads = server.area(LeadsApi::class.java)
        val userId = server.account(phone).userId
        // The visits are recorded on the server before the radar opens. The one under user id 999
        // belongs to another account and must not show.
        leads.visit(userId, 3, "张先生", "查看了 好茶推荐：明前龙井上市")
        leads.visit(userId, 3, "李女士", "查看了 好茶推荐：明前龙井上市")
        leads.visit(userId, 1, "王经理", "查看了 新春快乐，万事如意")
        leads.visit("999", 1, "别人的访客", "查看了 新春快乐，万事如意")
        val radar = open(main, "查客雷达") as TookeenRadarActivity
        assertTrue(AppHost.waitFor { rows(radar).containsAll(listOf("张先生", "李女士", "王经理")) })
        assertFalse(rows(radar).contains("别人的访客"))
        // Three visits count both in total and today. Shared pages count 2, the two distinct
        // second arguments 3 and 1.
        assertEquals("3", radar.findViewById<TextView>(R.id.totalTalkRadar).text.toString())
        assertEquals("3", radar.findViewById<TextView>(R.id.todayTalkRadar).text.toString())
        assertEquals("2", radar.findViewById<TextView>(R.id.totalShareTalkRadar).text.toString())
    }

    @Test
    fun cloudLockPagesAreListedByTabAndOpenTheirShareLink() {
        val main = signIn(vip = true)
        val lock = open(main, "云锁客源") as CloudLockGuestActivity
        assertTrue(AppHost.waitFor { AppHost.findText(root(lock), "新春快乐，万事如意") != null })
        // The default tab must list the two pages in this order.
        assertTrue(texts(lock).indexOf("新春快乐，万事如意") < texts(lock).indexOf("中秋团圆，阖家幸福"))
        AppHost.tapText(root(lock), "产品推广")
        assertTrue(AppHost.waitFor { AppHost.findText(root(lock), "好茶推荐：明前龙井上市") != null })
        AppHost.tapText(root(lock), "好茶推荐：明前龙井上市")
        val page = AppHost.awaitNext(lock) as WebViewLockActivity
        val userId = server.account(phone).userId
        // The loaded URL must end with page 3's path and this account's user_id.
        assertTrue(shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl.endsWith("/lock/3?user_id=$userId"))
        // turned, each tab keeps its own category
        val turned = AppHost.turn(lock)
        assertTrue(AppHost.waitFor { AppHost.findText(root(turned), "新春快乐，万事如意") != null })
    }

    @Test
    fun groupSmsTemplatesAreAddedEditedAndDeletedAndOneIsSentToTheIndustryOfTheCity() {
        val main = signIn()
        val helper = open(main, "群发助手") as GroupHelperActivity
        // The helper must show a remaining SMS count of 200. After the single message sent below,
        // the server holds 199.
        assertTrue(AppHost.waitFor { texts(helper).containsAll(listOf("剩余短信条数：200", "群发说明：选择模板、行业、城市和条数后开始群发")) })

        AppHost.tap(root(helper), R.id.groupHelperTemplate)
        val templates = AppHost.awaitNext(helper) as GroupHelperTemplateActivity
        for (text in listOf("新茶上市，欢迎品鉴", "周末茶会邀请")) {
            // The first template is added with the empty-state button, which only the empty list
            // offers, and the second with the toolbar button.
            AppHost.tap(root(templates), if (text.startsWith("新")) R.id.addTemplateEmpty else R.id.addTemplate)
            val add = AppHost.awaitNext(templates) as AddGroupHelperTemplateActivity
            AppHost.type(root(add), R.id.addTemplateEdit, text)
            AppHost.tap(root(add), R.id.addTemplateConfirm)
            assertTrue(AppHost.waitFor { rows(templates).contains(text) })
        }
        // The newest template is listed first. Filtering on 茶 keeps only the two templates added
        // here.
        assertEquals(listOf("周末茶会邀请", "新茶上市，欢迎品鉴"), rows(templates).filter { it.contains("茶") })
        // Row 0 is the newest template. Its delete asks for confirmation, given on the popup.
        AppHost.tap(templates.findViewById<RecyclerView>(R.id.commonRv).getChildAt(0), R.id.itemGroupHelperTemplateDel)
        AppHost.tapText(AppHost.popup(), "确定")
        assertTrue(AppHost.waitFor { !rows(templates).contains("周末茶会邀请") })
        // After the delete, row 0 is the first template, which is then edited.
        AppHost.tap(templates.findViewById<RecyclerView>(R.id.commonRv).getChildAt(0), R.id.itemGroupHelperTemplateCompile)
        val edit = AppHost.awaitNext(templates) as AddGroupHelperTemplateActivity
        AppHost.type(root(edit), R.id.addTemplateEdit, "明前龙井新茶上市")
        AppHost.tap(root(edit), R.id.addTemplateConfirm)
        assertTrue(AppHost.waitFor { rows(templates).contains("明前龙井新茶上市") })
        // Tapping a template picks it and finishes the template screen.
        AppHost.tapText(root(templates), "明前龙井新茶上市")
        assertTrue(templates.isFinishing)

        AppHost.tap(root(helper), R.id.groupHelperSelBusiness)
        val industries = AppHost.awaitNext(helper) as SearchBusinessActivity
        assertTrue(AppHost.waitFor { AppHost.reveal(root(industries), "文化传媒") })
        AppHost.tapText(root(industries), "文化传媒")
        AppHost.tap(root(helper), R.id.groupHelperSelCity)
        // The city popup is confirmed without any pick, so the label must show the popup's
        // default.
        AppHost.tapText(AppHost.popup(), "确定")
        assertEquals("北京市北京市", helper.findViewById<TextView>(R.id.groupHelperSelCity).text.toString())
        AppHost.tap(root(helper), R.id.groupHelperSelCount)
        // The count is 100, yet the batch must hold a single mobile number, and the balance drops
        // by one.
        AppHost.tapListItem(AppHost.popup(), "100")
        AppHost.tap(root(helper), R.id.startMass)
        assertTrue(AppHost.waitFor { AppHost.lastToast() == "发送成功" })
        val batch = server.area(LeadsApi::class.java).batches.single()
        assertEquals("明前龙井新茶上市", batch.content)
        assertEquals(listOf("13601010009"), batch.mobiles)
        assertEquals(199L, server.area(LeadsApi::class.java).surplus(server.account(phone).userId))
    }

    @Test
    fun aMissingRegionKeywordOrTemplateIsToldBeforeAnythingIsSent() {
        val main = signIn()
        // Each screen is finished before the next tool opens from main, so every next activity
        // belongs to the tool just opened.
        val accurate = open(main, "精准拓客")
        keyword(accurate, R.id.accurateSearch, "茶叶")
        AppHost.tap(root(accurate), R.id.startSearch)
        assertEquals("请选择要检索的地区", AppHost.lastToast())
        accurate.finish()

        val network = open(main, "网络拓客")
        AppHost.tap(root(network), R.id.startSearch)
        assertEquals("请输入搜索关键字", AppHost.lastToast())
        network.finish()

        val business = open(main, "破圈获客")
        AppHost.tap(root(business), R.id.businessSearch)
        assertEquals("请先选择地区", AppHost.lastToast())
        business.finish()

        val helper = open(main, "群发助手")
        AppHost.tap(root(helper), R.id.startMass)
        assertEquals("请选择短信模板", AppHost.lastToast())
        AppHost.tap(root(helper), R.id.groupHelperTemplate)
        val templates = AppHost.awaitNext(helper)
        AppHost.tap(root(templates), R.id.addTemplateEmpty)
        val add = AppHost.awaitNext(templates)
        // Blank spaces alone are expected to count as empty content.
        AppHost.type(root(add), R.id.addTemplateEdit, "  ")
        AppHost.tap(root(add), R.id.addTemplateConfirm)
        assertEquals("请输入短信模板内容", AppHost.lastToast())
        // After all four refusals, no SMS batch exists and no list is saved.
        assertTrue(server.area(LeadsApi::class.java).batches.isEmpty())
        assertTrue(savedLists().isEmpty())
    }

    @Test
    fun aUserWithoutVipIsAskedToOpenVipBeforeTheMembersTools() {
        val main = signIn()
        val city = open(main, "全城拓客")
        AppHost.tap(root(city), R.id.cityWideRegion)
        // For a non-VIP user the region tap shows the members-only popup, and no region screen
        // starts.
        assertTrue(lastPopupShows("该功能为会员专享"))
        assertTrue(AppHost.next(city) == null)
        city.finish()

        val lock = open(main, "云锁客源")
        // The cloud-lock pages are listed without VIP; only opening one is refused.
        assertTrue(AppHost.waitFor { AppHost.findText(root(lock), "新春快乐，万事如意") != null })
        AppHost.tapText(root(lock), "新春快乐，万事如意")
        assertTrue(lastPopupShows("该功能为会员专享"))
        assertTrue(AppHost.next(lock) == null)
        lock.finish()

        val business = open(main, "破圈获客")
        region(business, R.id.businessRegion, "浙江省", "杭州市")
        AppHost.tap(root(business), R.id.business)
        val industries = AppHost.awaitNext(business)
        assertTrue(AppHost.waitFor { AppHost.reveal(root(industries), "全部行业") })
        AppHost.tapText(root(industries), "全部行业")
        AppHost.tap(root(business), R.id.businessSearch)
        // Listing all industries works without VIP and shows 3 stores. Only the import is refused.
        assertTrue(AppHost.waitFor { business.findViewById<TextView>(R.id.businessAmountTv).text.toString() == "3" })
        AppHost.tap(root(business), R.id.businessAdd)
        assertTrue(lastPopupShows("该功能为会员专享"))
        business.finish()

        val check = open(main, "查公司")
        AppHost.tap(root(check), R.id.cloudSearchTv)
        val search = AppHost.awaitNext(check)
        AppHost.type(root(search), R.id.searchEdit, "龙井")
        AppHost.tap(root(search), R.id.startSearchLayout)
        assertTrue(AppHost.waitFor { rows(search).contains("杭州西湖龙井茶业有限公司") })
        AppHost.tapText(root(search), "杭州西湖龙井茶业有限公司")
        val details = AppHost.awaitNext(search)
        // The details screen still opens, but it shows the members-only popup and the open-VIP
        // layout.
        assertTrue(lastPopupShows("该功能为会员专享"))
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.openVipLayout).visibility)
    }
}
