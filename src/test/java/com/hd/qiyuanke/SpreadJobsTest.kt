/*
 * Exercises the Spread tab against `server`: each test signs in, opens the tab through spreadTab,
 * and reads post titles through the two titles helpers. The demand, supply and follow pages are
 * properties of the one SpreadNewFragment. Tapping the labels 最新供应 or 关注 switches between them.
 * Every read that depends on a load is wrapped in waitFor. Publishing goes through openPublish,
 * which only returns once the loading dialog has gone. The publishing tests then check what the
 * form refuses, which prompts it raises, and what `server` records afterwards.
 */
package com.hd.qiyuanke

import android.graphics.Bitmap
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.net.RetrofitManager
import com.hd.qiyuanke.mine.SubmitSuccessActivity
import com.hd.qiyuanke.mine.card.MineCompileMcardActivity
import com.hd.qiyuanke.mine.mineSpread.MineSpreadActivity
import com.hd.qiyuanke.server.MineApi
import com.hd.qiyuanke.spread.CategoryListActivity
import com.hd.qiyuanke.spread.SpreadDetailsActivity
import com.hd.qiyuanke.spread.SpreadPublishActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The Spread tab: supply and demand lists, categories, details with follow and share, publishing. */
class SpreadJobsTest : JobTest() {

    /** The Spread tab of the main screen, opened from the tab bar. */
    private fun spreadTab(main: AppMainActivity): SpreadNewFragment {
        // The tab is found by its visible label. The fragment is looked up after the tap, and
        // single() fails if none or more than one SpreadNewFragment is attached. Calling this
        // again after a test already has, as openPublish does, returns the same fragment.
        AppHost.tapText(main.window.decorView, "推广")
        return main.supportFragmentManager.fragments.filterIsInstance<SpreadNewFragment>().single()
    }

    /** The titles of the posts a list shows, top to bottom. */
    private fun titles(list: RecyclerView) = AppHost.rowTexts(list, R.id.itemSpreadListTitle)

    /**
     * requireView throws if the page's view does not exist yet, so a page must have been shown
     * before its titles are read.
     */
    private fun titles(page: androidx.fragment.app.Fragment) = titles(page.requireView().findViewById<RecyclerView>(R.id.commonRv))

    @Test
    fun demandAndSupplyListsShowByTabAndKeyword() {
        val main = AppHost.signIn(server)
        val spread = spreadTab(main)
        // The list fills asynchronously, so the test waits for any rows before comparing the exact
        // order.
        assertTrue(AppHost.waitFor { titles(spread.demand).isNotEmpty() })
        assertEquals(listOf("寻找女装代工厂", "采购食品级包装袋", "求购304不锈钢板材"), titles(spread.demand))

        // The search box opens a separate history screen. The keyword typed there filters the
        // demand page back in main, leaving only the one title that contains 包装.
        AppHost.tap(main.window.decorView, R.id.spreadInputSearch)
        val search = AppHost.awaitNext(main) as SearchTypeHistoryActivity
        AppHost.type(search.window.decorView, R.id.searchTypeHistoryTv, "包装")
        AppHost.tap(search.window.decorView, R.id.searchTypeHistory)
        assertTrue(AppHost.waitFor { titles(spread.demand) == listOf("采购食品级包装袋") })

        // Switches the pager to the supply page by its label. The supply list is empty until that
        // page loads.
        AppHost.tapText(main.window.decorView, "最新供应")
        assertTrue(AppHost.waitFor { titles(spread.supply).isNotEmpty() })
        assertEquals(listOf("代理记账与工商注册", "纯棉T恤工厂直销", "精品茶叶供应", "不锈钢紧固件批发"), titles(spread.supply))
    }

    @Test
    fun aCategoryOpensItsListOfTheTabsKind() {
        val main = AppHost.signIn(server)
        val spread = spreadTab(main)
        // Category chips appear only after the page's data arrives, so the test waits for the
        // label before tapping it.
        assertTrue(AppHost.waitFor { AppHost.findText(spread.demand.requireView(), "食品饮料") != null })
        AppHost.tapText(spread.demand.requireView(), "食品饮料")
        val demands = AppHost.awaitNext(main) as CategoryListActivity
        val list = demands.findViewById<RecyclerView>(R.id.commonTitleRv)
        assertTrue(AppHost.waitFor { titles(list).isNotEmpty() })
        // A category opened from the demand page lists only demand posts. Each row's model label
        // reads #需求.
        assertEquals(listOf("采购食品级包装袋"), titles(list))
        assertEquals("#需求", AppHost.rowTexts(list, R.id.itemSpreadListModel).single())
        assertTrue(AppHost.visibleTexts(demands.window.decorView).contains("食品饮料"))

        // The category screen stays open while the test keeps driving main's views.
        AppHost.tapText(main.window.decorView, "最新供应")
        assertTrue(AppHost.waitFor { AppHost.findText(spread.supply.requireView(), "五金机电") != null })
        AppHost.tapText(spread.supply.requireView(), "五金机电")
        val supplies = AppHost.awaitNext(main) as CategoryListActivity
        val supplyList = supplies.findViewById<RecyclerView>(R.id.commonTitleRv)
        assertTrue(AppHost.waitFor { titles(supplyList).isNotEmpty() })
        assertEquals(listOf("不锈钢紧固件批发"), titles(supplyList))
    }

    @Test
    fun aFollowedSellersPostsShowUnderFollowAndTheDetailsShareIsRefused() {
        // This is the only test here that signs in with vipDays set.
        val main = AppHost.signIn(server, vipDays = 30)
        val spread = spreadTab(main)
        AppHost.tapText(main.window.decorView, "最新供应")
        assertTrue(AppHost.waitFor { titles(spread.supply).contains("精品茶叶供应") })
        AppHost.tapText(spread.supply.requireView(), "精品茶叶供应")
        val details = AppHost.awaitNext(main) as SpreadDetailsActivity
        val root = details.window.decorView
        // Details load after the screen opens, so the test waits for the title before reading the
        // other texts.
        assertTrue(AppHost.waitFor { details.findViewById<TextView>(R.id.titleTv).text == "精品茶叶供应" })
        assertTrue(AppHost.visibleTexts(root).containsAll(listOf("李女士", "浏览量：89", "详细描述：明前龙井、安吉白茶，产地直供。")))
        assertEquals("关注", details.findViewById<TextView>(R.id.spreadBottomFollowTv).text)

        // Following flips the label from 关注 to 已关注. `server` then reports the follow for this
        // account's userId and "902".
        AppHost.tap(root, R.id.spreadBottomFollow)
        assertTrue(AppHost.waitFor { details.findViewById<TextView>(R.id.spreadBottomFollowTv).text == "已关注" })
        assertTrue(server.area(MineApi::class.java).follows(server.account("13800000009").userId, "902"))

        // Sharing to 朋友圈 ends in a toast; only its 分享失败 prefix is checked.
        AppHost.tap(root, R.id.spreadBottomShare)
        AppHost.tapText(AppHost.popup(), "朋友圈")
        assertTrue(AppHost.waitFor { AppHost.lastToast()?.startsWith("分享失败") == true })

        // Finishing details returns the test to main's views for the follow page.
        details.finish()
        AppHost.tapText(main.window.decorView, "关注")
        AppHost.tap(main.window.decorView, R.id.spreadSearchTv)
        // After the follow tab and spreadSearchTv are tapped, the follow page lists only the
        // followed seller's post.
        assertTrue(AppHost.waitFor { titles(spread.follow).isNotEmpty() })
        assertEquals(listOf("精品茶叶供应"), titles(spread.follow))

        AppHost.tapText(spread.follow.requireView(), "精品茶叶供应")
        val again = AppHost.awaitNext(main) as SpreadDetailsActivity
        // Reopened from the follow page, details already show 已关注. A second tap unfollows, and
        // `server` no longer reports the pair.
        assertTrue(AppHost.waitFor { again.findViewById<TextView>(R.id.spreadBottomFollowTv).text == "已关注" })
        AppHost.tap(again.window.decorView, R.id.spreadBottomFollow)
        assertTrue(AppHost.waitFor { again.findViewById<TextView>(R.id.spreadBottomFollowTv).text == "关注" })
        assertFalse(server.area(MineApi::class.java).follows(server.account("13800000009").userId, "902"))
    }

    /** The publish screen of one kind ([kind]: the buy or the supply button of the publish popup), loaded. */
    private fun openPublish(main: AppMainActivity, kind: Int): SpreadPublishActivity {
        // Makes sure the Spread tab, which holds the publish button, is showing.
        spreadTab(main)
        AppHost.tap(main.window.decorView, R.id.spreadPublish)
        // kind is the id of a button inside the publish popup.
        AppHost.tap(AppHost.popup(), kind)
        val publish = AppHost.awaitNext(main) as SpreadPublishActivity
        // `!= true` also passes when no dialog was ever created, because getLatestDialog then
        // returns null.
        assertTrue(AppHost.waitFor { ShadowDialog.getLatestDialog()?.isShowing != true })
        return publish
    }

    @Test
    fun aSupplyWithAnImageIsPublishedOnceTheNameCardIsMadeAndIsListedInItsCategoryAndMySpread() {
        // Grants every permission in Common.permissions before a photo is picked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*Common.permissions)
        val image = File(RuntimeEnvironment.getApplication().cacheDir, "tea.png")
        // Writes a 4 by 4 PNG into the cache directory to serve as the picked image.
        image.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val main = AppHost.signIn(server)
        val spread = spreadTab(main)
        AppHost.tapText(main.window.decorView, "最新供应")
        // Waiting for all four existing supply posts means the later check that the new post comes
        // first is not racing the first load.
        assertTrue(AppHost.waitFor { titles(spread.supply).size == 4 })
        val publish = openPublish(main, R.id.spreadPublishSupplyDialog)
        val root = publish.window.decorView
        assertTrue(AppHost.visibleTexts(root).contains("发布供应"))
        AppHost.type(root, R.id.spreadPublishContent, "手工绿茶饼")
        AppHost.type(root, R.id.spreadPublishDesc, "古法压制，每饼357克。")
        AppHost.pickPhoto(publish, R.id.addIv, image)
        // After one photo is picked, the image list's adapter holds two items.
        assertEquals(2, publish.findViewById<RecyclerView>(R.id.spreadPublishRecycler).adapter!!.itemCount)
        AppHost.tap(root, R.id.spreadPublishBusiness)
        AppHost.tapListItem(AppHost.popup(), "食品饮料")
        AppHost.tap(root, R.id.spreadPublishRegion)
        // The region popup is accepted with whatever it preselects.
        AppHost.tapText(AppHost.popup(), "确定")
        AppHost.type(root, R.id.spreadPublishContact, "13800000009")

        // The first publish is stopped by a prompt to complete the name card. 去完善 opens the card
        // screen.
        AppHost.tap(root, R.id.spreadPublish)
        assertTrue(AppHost.waitFor { AppHost.findText(AppHost.popup(), "去完善") != null })
        AppHost.tapText(AppHost.popup(), "去完善")
        assertTrue(AppHost.awaitNext(publish) is MineCompileMcardActivity)
        // The card is filled straight through the service, blocking until the answer, rather than
        // through the card screen. The next publish therefore passes that check.
        RetrofitManager.service.postVisiting(mapOf("nickname" to "郑老板", "company_name" to "黄山茶业有限公司")).blockingFirst()

        AppHost.tap(root, R.id.spreadPublish)
        val done = AppHost.awaitNext(publish) as SubmitSuccessActivity
        assertTrue(AppHost.visibleTexts(done.window.decorView).contains("你的供应已发布成功"))
        // A successful publish opens the success screen and finishes the form.
        assertTrue(publish.isFinishing)
        assertTrue(AppHost.waitFor { titles(spread.supply).firstOrNull() == "手工绿茶饼" })

        AppHost.tapText(spread.supply.requireView(), "食品饮料")
        val category = AppHost.awaitNext(main) as CategoryListActivity
        val list = category.findViewById<RecyclerView>(R.id.commonTitleRv)
        assertTrue(AppHost.waitFor { titles(list).isNotEmpty() })
        // The category list puts the new post before the older one in the same category.
        assertEquals(listOf("手工绿茶饼", "精品茶叶供应"), titles(list))
        // The row's name is the nickname saved on the card.
        assertEquals(listOf("郑老板"), AppHost.rowTexts(list, R.id.itemSpreadListName).take(1))
        // Scrolling to the first row makes sure its view holder exists.
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        list.scrollToPosition(0)
        val images = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RecyclerView>(R.id.itemSpreadListRecycler)
        // The new post's nested image list holds the single picked photo.
        assertEquals(1, images.adapter!!.itemCount)

        AppHost.tapText(main.window.decorView, "我的")
        assertTrue(AppHost.waitFor { AppHost.findText(main.window.decorView, "我的推广") != null })
        // The 我的推广 entry appears only once the 我的 tab has loaded.
        AppHost.tapText(main.window.decorView, "我的推广")
        val mine = AppHost.awaitNext(main) as MineSpreadActivity
        assertTrue(AppHost.waitFor { AppHost.findText(mine.window.decorView, "手工绿茶饼") != null })
    }

    @Test
    fun aTopPromotionBeyondTheWalletBalanceAsksForARechargeAndPublishesNothing() {
        val main = AppHost.signIn(server)
        // The name card is saved first so the publish is not stopped by the card prompt.
        RetrofitManager.service.postVisiting(mapOf("nickname" to "郑老板", "company_name" to "黄山茶业有限公司")).blockingFirst()
        val publish = openPublish(main, R.id.spreadPublishBuyDialog)
        val root = publish.window.decorView
        AppHost.type(root, R.id.spreadPublishContent, "求购茶叶礼盒")
        AppHost.type(root, R.id.spreadPublishDesc, "中秋礼品，200盒。")
        AppHost.pickPhoto(publish, R.id.addIv, photo())
        AppHost.tap(root, R.id.spreadPublishBusiness)
        AppHost.tapListItem(AppHost.popup(), "食品饮料")
        AppHost.tap(root, R.id.spreadPublishRegion)
        AppHost.tapText(AppHost.popup(), "确定")
        AppHost.type(root, R.id.spreadPublishContact, "13800000009")
        AppHost.tap(root, R.id.spreadPublishLevel)
        // Choosing 置顶推广 makes the publish go through a payment popup.
        AppHost.tapListItem(AppHost.popup(), "置顶推广")

        AppHost.tap(root, R.id.spreadPublish)
        // The payment popup shows the price 30.00.
        assertTrue(AppHost.visibleTexts(AppHost.popup()).contains("30.00"))
        AppHost.tapText(AppHost.popup(), "立即支付")
        // With nothing in the wallet, paying shows the recharge message instead.
        assertTrue(AppHost.waitFor { AppHost.visibleTexts(AppHost.popup()).contains("您的钱包余额不足，请前往充值") })
        assertFalse(publish.isFinishing)
        // The balance is still exactly zero: the delta is 0.0, so any charge fails the test.
        assertEquals(0.0, server.account("13800000009").balance, 0.0)
    }

    @Test
    fun publishingWithoutATitleOrACategorySaysWhatIsMissing() {
        val main = AppHost.signIn(server)
        val publish = openPublish(main, R.id.spreadPublishBuyDialog)
        val root = publish.window.decorView
        // The form is validated in order: title, then image, then category. Each tap reports only
        // the first gap it finds.
        AppHost.tap(root, R.id.spreadPublish)
        assertEquals("请输入求购标题", AppHost.lastToast())
        AppHost.type(root, R.id.spreadPublishContent, "求购茶叶礼盒")
        AppHost.type(root, R.id.spreadPublishDesc, "中秋礼品，200盒。")
        AppHost.tap(root, R.id.spreadPublish)
        assertEquals("请上传求购图片", AppHost.lastToast())
        AppHost.pickPhoto(publish, R.id.addIv, photo())
        AppHost.tap(root, R.id.spreadPublish)
        assertEquals("请选择所属行业", AppHost.lastToast())
        // No failed check finishes the form.
        assertFalse(publish.isFinishing)
    }
}
