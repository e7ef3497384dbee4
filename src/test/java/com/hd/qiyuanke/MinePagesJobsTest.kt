/*
 * Drives the Mine tab's own pages end to end under Robolectric: each test signs in with its own
 * phone number through openMine, seeds state, opens a page by its label, taps and types as a user
 * would, and then checks both the screen and what the server kept. Seeding takes three routes.
 * RetrofitManager.service calls act as the signed-in user, AppHost.callAs acts as any other phone,
 * and server.area helpers change server state directly, for example to pass an audit. Screens are
 * chained with AppHost.awaitNext from the screen that started them. Loads answer asynchronously,
 * so most checks poll with AppHost.waitFor instead of asserting at once.
 */
package com.hd.qiyuanke

import android.Manifest
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartetix.lib_base.net.RetrofitManager
import com.hd.qiyuanke.mine.ContactUsActivity
import com.hd.qiyuanke.mine.FeedBackActivity
import com.hd.qiyuanke.mine.FeedbackSuccessActivity
import com.hd.qiyuanke.mine.JoinActivity
import com.hd.qiyuanke.mine.SubmitSuccessActivity
import com.hd.qiyuanke.mine.card.MineCompileMcardActivity
import com.hd.qiyuanke.mine.card.NameCardActivity
import com.hd.qiyuanke.mine.mineSpread.MineSpreadActivity
import com.hd.qiyuanke.mine.mineSpread.MineSpreadChildFragment
import com.hd.qiyuanke.mine.mineSpread.MineSpreadDetailsActivity
import com.hd.qiyuanke.mine.msg.MsgSystemActivity
import com.hd.qiyuanke.mine.msg.SystemMessageDetailsActivity
import com.hd.qiyuanke.mine.website.WebsiteActivity
import com.hd.qiyuanke.mine.website.WebsiteBasicInfoActivity
import com.hd.qiyuanke.mine.website.WebsiteBusinessActivity
import com.hd.qiyuanke.mine.website.WebsiteContactUsActivity
import com.hd.qiyuanke.mine.website.WebsiteDetailsActivity
import com.hd.qiyuanke.mine.website.WebsiteOtherInfoActivity
import com.hd.qiyuanke.server.MallApi
import com.hd.qiyuanke.server.MineApi
import com.hd.qiyuanke.server.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The Mine tab's own pages: my spread, the name card, my micro-website editor, system messages, joining, contact us and feedback. */
class MinePagesJobsTest : JobTest() {

    /**
     * A getter, so each use reads the current Robolectric application rather than one captured
     * when the test object was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** The next screen the app started outside itself (a call), or null. */
    private fun started(): Intent? = shadowOf(app).nextStartedActivity

    /**
     * Reads the title of every row in the fragment's commonRv list, in row order. requireView
     * throws until the fragment's view exists, so call it only once the spread page has been
     * shown.
     */
    private fun titles(page: MineSpreadChildFragment) = AppHost.rowTexts(page.requireView().findViewById(R.id.commonRv), R.id.itemSpreadListTitle)

    /**
     * Publishes a post as the signed-in user through the app's own API, so it belongs to that
     * account. Any kind other than "supply" goes to the demand call. blockingFirst waits for the
     * answer, so the server holds the post before any page loads it.
     */
    private fun post(kind: String, title: String) = RetrofitManager.service.run {
        val post = mapOf("title" to title, "cate_id" to "2", "mobile" to "13900001111", "desc" to "$title，欢迎来电。")
        (if (kind == "supply") postSupplyAdd(post) else postDemandAdd(post)).blockingFirst()
    }

    /**
     * Both supply posts start out listed newest first: 安吉白茶 is posted after 手工绿茶饼, so it shows
     * first until the older one is put on top.
     */
    @Test
    fun mySpreadsArePutOnTopDeletedAndShared() {
        val main = openMine("13800000301", vipDays = 30)
        RetrofitManager.service.postVisiting(mapOf("nickname" to "郑老板", "company_name" to "黄山茶业有限公司")).blockingFirst()
        post("supply", "手工绿茶饼")
        post("supply", "安吉白茶")
        post("demand", "求购茶叶礼盒")
        // Set after posting and before topping. Topping then takes 30, checked below as 50 − 30 =
        // 20.
        server.account("13800000301").balance = 50.0
        var spread = openByText(main, "我的推广") as MineSpreadActivity
        // Index 0 is the supply tab's fragment. The demand tab's fragment is read at index 1 after
        // its tab is tapped.
        var supply = spread.supportFragmentManager.fragments.filterIsInstance<MineSpreadChildFragment>()[0]
        assertTrue(AppHost.waitFor { titles(supply) == listOf("安吉白茶", "手工绿茶饼") })

        AppHost.tapText(supply.requireView(), "手工绿茶饼")
        var details = AppHost.awaitNext(spread) as MineSpreadDetailsActivity
        assertTrue(AppHost.waitFor { details.findViewById<TextView>(R.id.titleTv).text == "手工绿茶饼" })
        AppHost.tap(details.window.decorView, R.id.spreadBottomTop)
        AppHost.tapText(AppHost.popup(), "立即支付")
        // Paying for the top disables the top button, which is how the test knows the payment has
        // answered.
        assertTrue(AppHost.waitFor { !details.findViewById<android.view.View>(R.id.spreadBottomTop).isEnabled })
        assertEquals(20.0, server.account("13800000301").balance, 0.001)
        AppHost.tap(details.window.decorView, R.id.spreadBottomShare)
        AppHost.tapText(AppHost.popup(), "朋友圈")
        // The last toast doubles as the assertion message, so a different failure text shows in
        // the report.
        assertTrue(AppHost.lastToast(), AppHost.waitFor { AppHost.lastToast()?.startsWith("分享失败") == true })
        details.finish()
        spread.finish()
        // A fresh page reloads the list: the topped post now comes first although it is the older
        // one.
        spread = openByText(main, "我的推广") as MineSpreadActivity
        supply = spread.supportFragmentManager.fragments.filterIsInstance<MineSpreadChildFragment>()[0]
        assertTrue(AppHost.waitFor { titles(supply) == listOf("手工绿茶饼", "安吉白茶") })

        AppHost.tapText(supply.requireView(), "安吉白茶")
        details = AppHost.awaitNext(spread) as MineSpreadDetailsActivity
        assertTrue(AppHost.waitFor { details.findViewById<TextView>(R.id.titleTv).text == "安吉白茶" })
        AppHost.tap(details.window.decorView, R.id.spreadBottomDelete)
        AppHost.tapText(AppHost.popup(), "确定")
        // Confirming the delete finishes the details screen. The list below is checked at once,
        // without waitFor, so it must already have dropped the post by then.
        assertTrue(AppHost.waitFor { details.isFinishing })
        assertEquals(listOf("手工绿茶饼"), titles(supply))

        AppHost.tapText(spread.window.decorView, "我的求购")
        val demand = spread.supportFragmentManager.fragments.filterIsInstance<MineSpreadChildFragment>()[1]
        assertTrue(AppHost.waitFor { titles(demand) == listOf("求购茶叶礼盒") })
        AppHost.tapText(demand.requireView(), "求购茶叶礼盒")
        details = AppHost.awaitNext(spread) as MineSpreadDetailsActivity
        // A demand post's details carry the #需求 tag.
        assertTrue(AppHost.waitFor { texts(details).contains("#需求") })
        AppHost.tap(details.window.decorView, R.id.spreadBottomShare)
        AppHost.tapText(AppHost.popup(), "朋友圈")
        assertTrue(AppHost.waitFor { AppHost.lastToast()?.startsWith("分享失败") == true })
    }

    /** Fills the card editor and saves it, with a picked avatar and WeChat QR code. */
    private fun fillCard(editor: MineCompileMcardActivity) {
        val root = editor.window.decorView
        // Waits for the avatar's upload key to be set, so that the save further on carries an
        // uploaded avatar.
        AppHost.pickPhoto(editor, R.id.headPortrait, photo())
        assertTrue(AppHost.waitFor { editor.upLoadLogoFileKey.isNotEmpty() })
        // Each field id is typed with its text in turn.
        mapOf(R.id.nickName to "郑老板", R.id.contactNumber to "13900001111", R.id.weChatNumber to "zheng-tea", R.id.job to "总经理",
            R.id.region to "黄山市", R.id.intro to "三代制茶", R.id.companyName to "黄山茶业有限公司", R.id.business to "茶叶批发")
            .forEach { (id, text) -> AppHost.type(root, id, text) }
        // The industry is not typed but picked from a popup list.
        AppHost.tap(root, R.id.contactIndustry)
        AppHost.tapListItem(AppHost.popup(), "食品饮料")
        AppHost.pickPhoto(editor, R.id.weChatQRCodeIv, photo())
        assertTrue(AppHost.waitFor { editor.upLoadWXQrCodeFileKey.isNotEmpty() })
        AppHost.tap(root, R.id.save)
        // A successful save finishes the editor.
        assertTrue(AppHost.waitFor { editor.isFinishing })
    }

    @Test
    fun theNameCardIsMadeShownWithItsVisitorsGoodsAndDemandsEditedAndShared() {
        val main = openMine("13800000302")
        fillCard(openByText(main, "我的名片") as MineCompileMcardActivity)
        // A first save answers with the "submitted, awaiting review" toast.
        assertEquals("提交成功，等待审核", AppHost.lastToast())
        // The Mine page's main-business line shows the business just saved on the card.
        assertTrue(AppHost.waitFor { main.findViewById<TextView>(R.id.mineMain).text == "主营业务：茶叶批发" })
        val me = server.account("13800000302").userId
        // A passed store with one passed goods, plus one demand post, give the card goods and
        // demands to list.
        RetrofitManager.service.postMallApply(mapOf("store_name" to "郑家茶铺", "logo" to "logo.png", "license" to "license.png",
            "mobile" to "13900001111")).blockingFirst()
        server.area(MineApi::class.java).auditStore(me, "pass", "")
        RetrofitManager.service.addMyGoods(mapOf("goods_name" to "黄山毛峰250克", "price" to "88.00", "market" to "128.00", "cate_id" to "2",
            "goods_images" to "[\"tea.png\"]", "description" to "明前头采")).blockingFirst()
        val goods = server.area(MallApi::class.java).goods().last()
        server.area(MallApi::class.java).auditGoods(goods["goods_id"].asInt, "pass")
        post("demand", "求购茶叶礼盒")
        // The demand's id lets other phones open it as visitors.
        val demandId = server.area(com.hd.qiyuanke.server.SpreadApi::class.java).demandsOf(me)[0]["id"].asString
        // Two visitors, each with a picture of their own (a square one, a wide one), open the demand post.
        for ((phone, width) in listOf("13800000398" to 8, "13800000399" to 16)) {
            // Each picture is 8 high, one 8 wide and one 16 wide, so one is square and one is
            // wide.
            server.store("$phone.png", "image/png", StubServer.picture(width, 8, 0x038AFA))
            // Gives the visitor a nickname and sets the stored picture as its logo.
            AppHost.callAs(server, phone, "center/personal", mapOf("nickname" to phone, "logo" to "$phone.png"))
            // Opening the demand counts as a visit, which is why the visit count below reads 2.
            AppHost.callAs(server, phone, "v2/demand/detail", mapOf("id" to demandId))
        }

        val card = openByText(main, "我的名片") as NameCardActivity
        assertTrue(AppHost.waitFor { card.findViewById<TextView>(R.id.nameCardName).text == "郑老板" })
        assertTrue(texts(card).containsAll(listOf("总经理", "13900001111", "黄山茶业有限公司", "黄山市", "茶叶批发", "黄山毛峰250克", "求购茶叶礼盒")))
        assertEquals("2", card.findViewById<TextView>(R.id.nameCardVisitCount).text)
        // The pile draws each visitor's own picture, the newest visitor first: the wide one cropped
        // to the circle (drawn 56 wide at the pile's height of 28), then the square one.
        val pile = card.findViewById<ViewGroup>(R.id.nameCardPile)
        // Reads the width that Robolectric's shadow bitmap records in its description. It gives
        // null when the view has no bitmap drawable or the description has no width.
        fun drawnWidth(view: View) = ((view as ImageView).drawable as? BitmapDrawable)?.bitmap
            ?.let { Regex("width=([0-9.]+)").find(shadowOf(it).description)?.groupValues?.get(1) }
        // Worked: the 16×8 picture scaled to height 28 gives width 56, and the 8×8 one gives 28.
        // 13800000399 visited last, so it comes first.
        assertTrue(AppHost.waitFor { (0 until pile.childCount).map { drawnWidth(pile.getChildAt(it)) } == listOf("56.0", "28.0") })

        AppHost.tap(card.window.decorView, R.id.nameCardShare)
        AppHost.tapText(AppHost.popup(), "微信好友")
        // Sharing from the card is expected to end in the 分享失败 toast.
        assertTrue(AppHost.waitFor { AppHost.lastToast()?.startsWith("分享失败") == true })

        AppHost.tap(card.window.decorView, R.id.nameCardEditor)
        val editor = AppHost.awaitNext(card) as MineCompileMcardActivity
        // Opened from the card, the same editor is titled 编辑名片, and its fields start out filled.
        assertTrue(AppHost.waitFor { texts(editor).contains("编辑名片") })
        AppHost.type(editor.window.decorView, R.id.job, "董事长")
        AppHost.type(editor.window.decorView, R.id.business, "无")
        AppHost.tap(editor.window.decorView, R.id.save)
        assertTrue(AppHost.waitFor { editor.isFinishing })
        assertEquals("编辑成功", AppHost.lastToast())
        // Hands the editor's result back to the card, after which the card shows the new job.
        AppHost.returnResult(card, editor)
        assertTrue(AppHost.waitFor { card.findViewById<TextView>(R.id.nameCardJob).text == "董事长" })
        // the reloaded card shows the two visitors once, and no business beside "none"
        assertEquals(2, pile.childCount)
        // With the business set to 无, the "no main business" view shows and the business list
        // stays empty.
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.nameCardNoneMainBusiness).visibility)
        assertTrue(AppHost.recyclerTexts(card.findViewById(R.id.nameCardMainBusiness)).isEmpty())
        // The card's QR code is kept as a path under /files/, the server's store for uploads.
        assertTrue(server.account("13800000302").card["qrcode"].toString().contains("/files/"))
    }

    @Test
    fun aMicroWebsiteIsMadeInFourStepsWithItsPicturesAndShownInMyWebsites() {
        // With no sites yet, the list shows its empty-data text.
        val sites = openByText(openMine("13800000308"), "我的微网站") as WebsiteActivity
        assertTrue(AppHost.waitFor { texts(sites).contains("暂无数据~") })
        AppHost.tap(sites.window.decorView, R.id.createWebsiteLayout)
        val basic = AppHost.awaitNext(sites) as WebsiteBasicInfoActivity
        var root = basic.window.decorView
        AppHost.type(root, R.id.unifySocialCreditCodesEdit, "91330100MA2H000001")
        AppHost.type(root, R.id.companyNameEdit, "杭州企源茶叶有限公司")
        AppHost.tap(root, R.id.regionText)
        // Confirms the region picker as it opens; the registered date below is confirmed the same
        // way.
        AppHost.tapText(AppHost.popup(), "确定")
        AppHost.tap(root, R.id.businessText)
        AppHost.tapListItem(AppHost.popup(), "批发")
        AppHost.type(root, R.id.statutoryEdit, "周明")
        AppHost.type(root, R.id.registeredCapitalEdit, "50万元")
        AppHost.tap(root, R.id.registerDateText)
        AppHost.tapText(AppHost.popup(), "确定")
        AppHost.tap(root, R.id.enterpriseScaleText)
        AppHost.tapListItem(AppHost.popup(), "10-50")
        // Each next-step button opens the following step from the current one.
        AppHost.tap(root, R.id.nextStep1)
        val contact = AppHost.awaitNext(basic) as WebsiteContactUsActivity
        root = contact.window.decorView
        AppHost.type(root, R.id.mobileEdit1, "13800000308")
        // The add button reveals the second mobile field before it is typed into.
        AppHost.tap(root, R.id.mobileEdit1Add)
        AppHost.type(root, R.id.mobileEdit2, "13800000309")
        AppHost.type(root, R.id.eMailEdit1, "tea@qiyuan.example")
        AppHost.tap(root, R.id.nextStep2)
        val business = AppHost.awaitNext(contact) as WebsiteBusinessActivity
        root = business.window.decorView
        AppHost.type(root, R.id.companyAbstractEdit, "新式茶饮供应链")
        AppHost.pickPhoto(business, R.id.companyLogoIv, photo())
        // the logo counts once its upload has answered (its close mark then shows)
        assertTrue(AppHost.waitFor { business.findViewById<View>(R.id.companyLogoClose).visibility == View.VISIBLE })
        AppHost.pickPhoto(business, R.id.addImageIv, photo())
        // One picked company picture gives one media entry.
        assertEquals(1, business.mediaDtoList.size)
        AppHost.type(root, R.id.companyBusinessEdit, "茶叶批发")
        AppHost.tap(root, R.id.nextStep3)
        val other = AppHost.awaitNext(business) as WebsiteOtherInfoActivity
        // Tapping a section name opens it: culture gets text, while 员工风采 is opened and left
        // without input.
        AppHost.tapText(other.window.decorView, "企业文化")
        AppHost.type(other.window.decorView, R.id.corporateCultureEdit, "诚信为本")
        AppHost.tapText(other.window.decorView, "员工风采")
        AppHost.tap(other.window.decorView, R.id.nextStep4)
        assertTrue(AppHost.waitFor { AppHost.lastToast() == "添加成功" })
        // A successful submit finishes all four step screens, returning to the site list.
        assertTrue(listOf(basic, contact, business, other).all { it.isFinishing })

        // Scrolls the list until the new company's name shows.
        assertTrue(AppHost.waitFor { AppHost.reveal(sites.window.decorView, "杭州企源茶叶有限公司") })
        AppHost.tapText(sites.window.decorView, "杭州企源茶叶有限公司")
        val details = AppHost.awaitNext(sites) as WebsiteDetailsActivity
        assertTrue(AppHost.waitFor { details.findViewById<TextView>(R.id.companyAbstractTv).text == "新式茶饮供应链" })
        // The details show values entered in every one of the four steps.
        assertTrue(texts(details).containsAll(listOf("周明", "50万元", "13800000308", "13800000309", "tea@qiyuan.example", "诚信为本", "1/1")))
    }

    @Test
    fun systemMessagesAreListedNewestFirstAndOpen() {
        val messages = openByText(openMine("13800000303"), "消息") as MsgSystemActivity
        val list = messages.findViewById<RecyclerView>(R.id.commonTitleRv)
        // Waits until the rows have loaded, then compares them exactly; the newer message is
        // expected first.
        assertTrue(AppHost.waitFor { AppHost.rowTexts(list, R.id.itemSystemMsgTitle).isNotEmpty() })
        assertEquals(listOf("短视频操盘新增快手账号", "平台上线企业精查功能"), AppHost.rowTexts(list, R.id.itemSystemMsgTitle))
        // The row's details button, not the row's title, opens the message.
        AppHost.tap(AppHost.rowOf(list, "平台上线企业精查功能"), R.id.itemSystemMsgDetails)
        val details = AppHost.awaitNext(messages) as SystemMessageDetailsActivity
        assertTrue(texts(details).containsAll(listOf("平台上线企业精查功能", "查公司、查老板、查产品，一键获取联系方式。")))
    }

    @Test
    fun aJoinRequestIsSentAndKept() {
        val join = openByText(openMine("13800000304"), "加盟合作") as JoinActivity
        val root = join.window.decorView
        assertTrue(AppHost.waitFor { join.findViewById<TextView>(R.id.joinTitleTv).text == "加盟合作" })
        AppHost.type(root, R.id.joinRealName, "孙八")
        AppHost.type(root, R.id.joinMobile, "13600000002")
        AppHost.type(root, R.id.joinWechat, "sunba")
        AppHost.tap(root, R.id.joinBtn)
        assertTrue(AppHost.awaitNext(join) is SubmitSuccessActivity)
        // single throws unless the server kept exactly one join request, and its name, mobile and
        // WeChat fields must match what was typed.
        assertEquals(listOf("孙八", "13600000002", "sunba"),
            server.area(MineApi::class.java).joins().single().let { r -> listOf("name", "mobile", "wechat").map { r[it] } })
    }

    @Test
    fun contactUsCopiesTheWechatAndCallsTheServicePhone() {
        // CALL_PHONE is granted before the page opens, and the test expects a direct ACTION_CALL
        // intent.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        val main = openMine("13800000305")
        val contact = openByText(main, "关于我们") as ContactUsActivity
        assertTrue(AppHost.waitFor { texts(contact).containsAll(listOf("客服微信", "qiyuanke-kf", "客服电话", "4008001234")) })
        AppHost.tap(contact.window.decorView, R.id.readyCopy)
        // The copy button puts the service WeChat id on the clipboard as the first clip item.
        assertEquals("qiyuanke-kf", app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        // Each started() call removes one intent from Robolectric's queue, so this empties it and
        // the next intent found can only be the call.
        while (started() != null) continue
        AppHost.tap(contact.window.decorView, R.id.readyCall)
        var call: Intent? = null
        // Polls until an intent is started, keeping it in call.
        assertTrue(AppHost.waitFor { started()?.also { call = it } != null })
        assertEquals(Intent.ACTION_CALL to "tel:4008001234", call!!.action to call!!.dataString)

        // The home page's service icon opens the same contact page.
        AppHost.tapText(main.window.decorView, "首页")
        AppHost.tap(main.window.decorView, R.id.homeTopServiceIv)
        val fromHome = AppHost.awaitNext(main) as ContactUsActivity
        assertTrue(AppHost.waitFor { texts(fromHome).contains("4008001234") })
    }

    @Test
    fun feedbackIsSentAndKept() {
        val feedback = openByText(openMine("13800000306"), "帮助与反馈") as FeedBackActivity
        // Padded with spaces on both sides.
        AppHost.type(feedback.window.decorView, R.id.feedBackText, "  希望增加导出Excel  ")
        AppHost.tap(feedback.window.decorView, R.id.feedBackBtn)
        assertTrue(AppHost.awaitNext(feedback) is FeedbackSuccessActivity)
        // The server keeps the text trimmed of the spaces around it.
        assertEquals("希望增加导出Excel", server.area(MineApi::class.java).feedback().single()["content"])
    }

    @Test
    fun feedbackWithoutTextIsNotSent() {
        val feedback = openByText(openMine("13800000307"), "帮助与反馈") as FeedBackActivity
        // Text made only of spaces counts as no text.
        AppHost.type(feedback.window.decorView, R.id.feedBackText, "   ")
        AppHost.tap(feedback.window.decorView, R.id.feedBackBtn)
        assertEquals("请输入反馈内容", AppHost.lastToast())
        // The screen stays open, and no feedback reaches the server.
        assertFalse(feedback.isFinishing)
        assertTrue(server.area(MineApi::class.java).feedback().isEmpty())
    }
}
