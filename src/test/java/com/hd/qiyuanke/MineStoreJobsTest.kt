/*
 * Drives the Mine tab's order and store pages end to end under Robolectric against the test
 * server. passedStore and listedGoods apply for a store and add goods through
 * RetrofitManager.service as the signed-in user, then pass them with the server's audit calls, so
 * they need openMine to have signed that phone in first. Tests that check a phone call first drain
 * Robolectric's queue of started intents, so placedCall reads only the intent started by the tap.
 * Lists are read row by row from commonRv through rows, and most checks poll with AppHost.waitFor
 * because pages load asynchronously.
 */
package com.hd.qiyuanke

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartetix.lib_base.net.RetrofitManager
import com.hd.qiyuanke.mine.order.OrderActivity
import com.hd.qiyuanke.mine.order.OrderDetailsActivity
import com.hd.qiyuanke.mine.openStore.InputDataActivity
import com.hd.qiyuanke.mine.openStore.MineApplyOpenShopActivity
import com.hd.qiyuanke.mine.openStore.MineOpenShopActivity
import com.hd.qiyuanke.mine.openStore.MineOpenShopAuditActivity
import com.hd.qiyuanke.mine.openStore.MineStoreActivity
import com.hd.qiyuanke.mine.openStore.MineStoreAddGoodActivity
import com.hd.qiyuanke.mine.openStore.StoreOrderActivity
import com.hd.qiyuanke.mine.openStore.StoreOrderDetailsActivity
import com.hd.qiyuanke.server.MallApi
import com.hd.qiyuanke.server.MineApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** My orders and my store from the Mine tab: applying, the audit, goods, and the store's orders. */
class MineStoreJobsTest : JobTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Looks up the server's mall area on every call rather than keeping one.
     */
    private fun mall() = server.area(MallApi::class.java)

    /** The call the app placed next, as "action data". */
    private fun placedCall(): String {
        var intent: Intent? = null
        // Polls until an intent is started and keeps it. Each read removes that intent from
        // Robolectric's queue.
        assertTrue(AppHost.waitFor { shadowOf(app).nextStartedActivity?.also { intent = it } != null })
        // Worked: a call to 13900002003 gives "android.intent.action.CALL tel:13900002003".
        return intent!!.action + " " + intent!!.dataString
    }

    /**
     * The row texts of the given item id, read from the screen's commonRv list in row order.
     */
    private fun rows(screen: Activity, id: Int) = AppHost.rowTexts(screen.findViewById<RecyclerView>(R.id.commonRv), id)

    /** The signed-in user applies for a store by the app's call, and the server's audit passes it. */
    private fun passedStore(phone: String) {
        RetrofitManager.service.postMallApply(mapOf("store_name" to "郑家茶铺", "logo" to "logo.png", "license" to "license.png",
            "address" to "黄山市屯溪区老街1号", "real_name" to "郑一", "mobile" to "13900001111")).blockingFirst()
        // A passing audit is given an empty reason.
        server.area(MineApi::class.java).auditStore(server.account(phone).userId, "pass", "")
    }

    /** The signed-in user's store adds a goods by the app's call and the server's audit lists it; its id. */
    private fun listedGoods(name: String, price: String): Int {
        RetrofitManager.service.addMyGoods(mapOf("goods_name" to name, "price" to price, "market" to "128.00", "cate_id" to "2",
            "goods_images" to "[\"tea.png\"]", "description" to "明前头采")).blockingFirst()
        // The goods the server lists last is taken as the one just added, and its id is passed and
        // returned.
        val id = mall().goods().last()["goods_id"].asInt
        mall().auditGoods(id, "pass")
        return id
    }

    @Test
    fun myOrdersListTheMallOrdersNewestFirstWithDetailsAndTheStoresPhone() {
        val main = openMine("13800000401")
        // The address is made the default one and is used by both orders below.
        RetrofitManager.service.postAddressAdd(mapOf("consignee" to "王五", "mobile" to "13700000001",
            "area_id" to "330102", "detail" to "解放路100号", "is_default" to "1")).blockingFirst()
        val address = server.area(MineApi::class.java).addresses(server.account("13800000401").userId)[0].addressId
        // Two orders of 2 each, of goods 1 with no remark and of goods 5 with the remark 工作日送货.
        for ((goods, remark) in listOf("1" to "", "5" to "工作日送货")) {
            RetrofitManager.service.postMallOrder(mapOf("goods_id" to goods, "quantity" to "2", "address_id" to address, "remark" to remark)).blockingFirst()
        }
        val orders = openByText(main, "我的订单") as OrderActivity
        // The goods 5 order, placed second, is listed first.
        assertTrue(AppHost.waitFor { rows(orders, R.id.itemMineOrderGoodsName) == listOf("无线蓝牙鼠标", "A4复印纸500张") })
        assertEquals(listOf("￥98.00", "￥51.80"), rows(orders, R.id.itemOrderPayment))

        AppHost.tapText(orders.window.decorView, "无线蓝牙鼠标")
        val details = AppHost.awaitNext(orders) as OrderDetailsActivity
        // The details of the newest order show its consignee, the full address built from area
        // 330102, the quantity x2 and the remark.
        assertTrue(texts(details).containsAll(listOf("收货人：王五", "收货地址：浙江省杭州市上城区解放路100号", "x2", "工作日送货")))
        val orderSn = details.findViewById<TextView>(R.id.mineOrderNo).text.toString()
        AppHost.tap(details.window.decorView, R.id.mineOrderNoCopy)
        // The copy button puts the order number shown on the clipboard.
        assertEquals(orderSn, app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        // On this row the confirm-receipt button opens a popup showing the store's contact phone.
        AppHost.tap(AppHost.rowOf(orders.window.decorView, "无线蓝牙鼠标"), R.id.itemOrderConfirmReceipt)
        assertTrue(AppHost.waitFor { AppHost.findText(AppHost.popup(), "联系电话：13900002003") != null })
        // Empties the queue of started intents so that placedCall sees only the call.
        while (shadowOf(app).nextStartedActivity != null) continue
        AppHost.tapText(AppHost.popup(), "拨打电话")
        assertEquals(Intent.ACTION_CALL + " tel:13900002003", placedCall())
    }

    @Test
    fun aStoreApplicationWaitsForTheAuditAndThePassedStoreOpens() {
        val main = openMine("13800000402")
        val shop = openByText(main, "我的店铺") as MineOpenShopActivity
        AppHost.tap(shop.window.decorView, R.id.mineOpenStoreTv)
        val apply = AppHost.awaitNext(shop) as MineApplyOpenShopActivity
        val root = apply.window.decorView
        AppHost.type(root, R.id.openStoreName, "郑家茶铺")
        AppHost.pickPhoto(apply, R.id.openStorePhotoIv, photo())
        // Each upload is awaited through its file key before going on, so the application carries
        // both the logo and the licence.
        assertTrue(AppHost.waitFor { apply.upLoadLogoFileKey.isNotEmpty() })
        AppHost.type(root, R.id.openStoreAddress, "黄山市屯溪区老街1号")
        AppHost.pickPhoto(apply, R.id.openStoreLicenseIv, photo())
        assertTrue(AppHost.waitFor { apply.upLoadLicenseFileKey.isNotEmpty() })
        AppHost.type(root, R.id.openStoreRealName, "郑一")
        AppHost.type(root, R.id.openStoreRealPhone, "13900001111")
        AppHost.tap(root, R.id.openStoreBtn)
        val audit = AppHost.awaitNext(apply) as MineOpenShopAuditActivity
        assertTrue(AppHost.waitFor { audit.findViewById<TextView>(R.id.openStoreAuditTitle).text == "正在审核中" })
        // The audit screen shows the store name and the contact phone on two lines.
        assertEquals("郑家茶铺\n13900001111", audit.findViewById<TextView>(R.id.openStoreAuditInfo).text.toString())
        // Passing the apply screen's result back finishes the open-shop screen.
        AppHost.returnResult(shop, apply)
        assertTrue(shop.isFinishing)

        server.area(MineApi::class.java).auditStore(server.account("13800000402").userId, "pass", "")
        audit.finish()
        // Once the audit has passed, the same menu entry opens the store itself instead of the
        // open-shop page.
        val store = openByText(main, "我的店铺") as MineStoreActivity
        assertTrue(AppHost.waitFor { store.findViewById<TextView>(R.id.mineStoreName).text == "郑家茶铺" })
        assertEquals("店铺共0款商品", store.findViewById<TextView>(R.id.mineStoreQuantity).text.toString())
    }

    @Test
    fun aRejectedStoreApplicationTellsWhyAndIsMadeAgain() {
        val main = openMine("13800000403")
        passedStore("13800000403")
        // A second audit, this time a rejection with a reason, follows the pass given by
        // passedStore.
        server.area(MineApi::class.java).auditStore(server.account("13800000403").userId, "reject", "营业执照不清晰")
        // With a rejected application, the menu entry opens the audit screen directly.
        val audit = openByText(main, "我的店铺") as MineOpenShopAuditActivity
        assertTrue(AppHost.waitFor { audit.findViewById<TextView>(R.id.openStoreAuditTitle).text == "审核未通过" })
        assertTrue(texts(audit).contains("审核未通过原因：营业执照不清晰"))
        AppHost.tapText(audit.window.decorView, "重新申请")
        assertTrue(AppHost.awaitNext(audit) is MineApplyOpenShopActivity)
    }

    @Test
    fun anEmptyStoreNameIsNotSent() {
        val shop = openByText(openMine("13800000404"), "我的店铺")
        AppHost.tap(shop.window.decorView, R.id.mineOpenStoreTv)
        val apply = AppHost.awaitNext(shop)
        // Submitted with nothing filled in; the store name is the first field checked.
        AppHost.tap(apply.window.decorView, R.id.openStoreBtn)
        assertEquals("请输入店铺全称", AppHost.lastToast())
        assertFalse(apply.isFinishing)
    }

    @Test
    fun goodsAreAddedInReviewEditedAndDeleted() {
        val main = openMine("13800000405")
        passedStore("13800000405")
        val store = openByText(main, "我的店铺") as MineStoreActivity
        assertTrue(AppHost.waitFor { store.findViewById<TextView>(R.id.mineStoreName).text == "郑家茶铺" })
        AppHost.tap(store.window.decorView, R.id.addAddressLayout)
        val add = AppHost.awaitNext(store) as MineStoreAddGoodActivity
        val root = add.window.decorView
        AppHost.type(root, R.id.addProductName, "黄山毛峰250克")
        AppHost.type(root, R.id.addProductPrice, "88.00")
        AppHost.type(root, R.id.addProductOriginal, "128.00")
        AppHost.tap(root, R.id.addCategories)
        AppHost.tapListItem(AppHost.popup(), "食品生鲜")
        AppHost.pickPhoto(add, R.id.addIv, photo())
        // One picked picture gives one media entry.
        assertEquals(1, add.mediaDtoList.size)
        // the album opens again with that picture ticked, and the same pick is kept once
        val banners = add.findViewById<RecyclerView>(R.id.addProductBannerRecycler)
        AppHost.pickPhoto(add, R.id.addIv, photo(), banners.getChildAt(banners.childCount - 1))
        assertEquals(1, add.mediaDtoList.size)
        AppHost.tap(root, R.id.productDetails)
        val input = AppHost.awaitNext(add) as InputDataActivity
        AppHost.type(input.window.decorView, R.id.inputDataEdit, "明前头采，250克罐装")
        AppHost.tapText(input.window.decorView, "保存")
        // The saved details text comes back into the add screen's details field.
        assertEquals("明前头采，250克罐装", add.findViewById<TextView>(R.id.productDetails).text.toString())
        AppHost.tap(root, R.id.mineStoreAddGoodShelves)
        assertTrue(AppHost.waitFor { add.isFinishing })
        assertTrue(AppHost.waitFor { rows(store, R.id.itemMineStoreName) == listOf("黄山毛峰250克") })
        // A new goods is listed in the store at once, marked as waiting for review.
        assertEquals(listOf("审核中，请耐心等待商品上架"), rows(store, R.id.auditStatusTv))
        val saved = mall().goods().last()
        // Saved with status "apply", under category id "2" for the 食品生鲜 picked.
        assertEquals(listOf("apply", "2"), listOf(saved["status"].asString, saved["cate_id"].asString))
        // No goods by this name has passed review, so only the audit can list it for sale.
        assertTrue(mall().goods().none { it["goods_name"].asString == "黄山毛峰250克" && it["status"].asString == "pass" })

        AppHost.tap(AppHost.rowOf(store.window.decorView, "黄山毛峰250克"), R.id.operation)
        AppHost.tap(AppHost.popup(), R.id.operationCompile)
        val edit = AppHost.awaitNext(store) as MineStoreAddGoodActivity
        // The edit screen shows the goods' category name once the goods has loaded.
        assertTrue(AppHost.waitFor { edit.findViewById<TextView>(R.id.addCategories).text == "食品生鲜" })
        assertTrue(texts(edit).containsAll(listOf("编辑商品", "黄山毛峰250克", "88.00")))
        AppHost.type(edit.window.decorView, R.id.addProductPrice, "78.00")
        // a picture picked after the server's one and taken out again leaves no pick behind
        val banners2 = edit.findViewById<RecyclerView>(R.id.addProductBannerRecycler)
        AppHost.pickPhoto(edit, R.id.addIv, photo(), banners2.getChildAt(1))
        AppHost.tap(banners2.getChildAt(1), R.id.imageClose)
        // Closing the picked picture removes it from localMediaList as well as from the banner
        // list.
        assertTrue(edit.localMediaList.isEmpty())
        // a detail picture alone is uploaded and saved with the edit
        AppHost.pickPhoto(edit, R.id.addIv, photo(), edit.findViewById<RecyclerView>(R.id.detailsRv).getChildAt(0))
        AppHost.tap(edit.window.decorView, R.id.mineStoreAddGoodShelves)
        assertTrue(AppHost.waitFor { edit.isFinishing })
        assertTrue(AppHost.waitFor { rows(store, R.id.itemMineStoreCurrentPrice) == listOf("￥78.00") })
        // The banner images saved before the edit are kept unchanged by it.
        assertEquals(saved["images"], mall().goods().last()["images"])
        // Only the one detail picture picked during the edit is saved.
        assertEquals(1, mall().goods().last()["desc_images"].asJsonArray.size())

        AppHost.tap(AppHost.rowOf(store.window.decorView, "黄山毛峰250克"), R.id.operation)
        AppHost.tap(AppHost.popup(), R.id.operationDel)
        // Deleting from the row's operation popup needs no further confirmation before the toast.
        assertTrue(AppHost.waitFor { AppHost.lastToast() == "删除成功" })
        assertTrue(rows(store, R.id.itemMineStoreName).isEmpty())
        assertTrue(mall().goods().none { it["goods_name"].asString == "黄山毛峰250克" })
    }

    @Test
    fun goodsWithoutAPriceOrACategoryAreNotSaved() {
        val main = openMine("13800000406")
        passedStore("13800000406")
        val store = openByText(main, "我的店铺")
        AppHost.tap(store.window.decorView, R.id.addAddressLayout)
        val add = AppHost.awaitNext(store)
        val root = add.window.decorView
        AppHost.type(root, R.id.addProductName, "黄山毛峰250克")
        // With only a name typed, the price is the check that fails first.
        AppHost.tap(root, R.id.mineStoreAddGoodShelves)
        assertEquals("请输入商品价格", AppHost.lastToast())
        // The screen leaves the category to the server's check.
        AppHost.type(root, R.id.addProductPrice, "88.00")
        AppHost.type(root, R.id.addProductOriginal, "128.00")
        AppHost.pickPhoto(add, R.id.addIv, photo())
        AppHost.tap(root, R.id.productDetails)
        val input = AppHost.awaitNext(add)
        AppHost.type(input.window.decorView, R.id.inputDataEdit, "明前头采")
        AppHost.tapText(input.window.decorView, "保存")
        AppHost.tap(root, R.id.mineStoreAddGoodShelves)
        // The category error comes from the server's answer, so it is polled for.
        assertTrue(AppHost.waitFor { AppHost.lastToast() == "请选择商品分类" })
        assertFalse(add.isFinishing)
        // No goods by this name reaches the server.
        assertTrue(mall().goods().none { it["goods_name"].asString == "黄山毛峰250克" })
    }

    @Test
    fun theStoresOrdersListWhatBuyersOrderedAndCallTheBuyer() {
        val main = openMine("13800000407")
        passedStore("13800000407")
        val goodsId = listedGoods("黄山毛峰250克", "88.00")
        // A second phone, 13800000497, acts as the buyer through its own calls, with an address of
        // its own.
        AppHost.callAs(server, "13800000497", "address/add", mapOf("consignee" to "赵六", "mobile" to "13700000002",
            "area_id" to "330102", "detail" to "延安路8号"))
        val address = server.area(MineApi::class.java).addresses(server.account("13800000497").userId)[0].addressId
        val answer = AppHost.callAs(server, "13800000497", "mall/order", mapOf("goods_id" to "$goodsId", "quantity" to "3", "address_id" to address))
        // The order's answer is checked first, so a failed order shows up here rather than as an
        // empty store order list.
        assertEquals(1000, answer["code"].asInt)

        val store = openByText(main, "我的店铺") as MineStoreActivity
        AppHost.tap(store.window.decorView, R.id.mineStoreOrder)
        val orders = AppHost.awaitNext(store) as StoreOrderActivity
        assertTrue(AppHost.waitFor { rows(orders, R.id.itemMineOrderGoodsName) == listOf("黄山毛峰250克") })
        // Worked: 3 units at 88.00 give the listed total of 264.00.
        assertEquals(listOf("共3件商品 合计 "), rows(orders, R.id.itemOrderPaymentTv))
        assertEquals(listOf("￥264.00"), rows(orders, R.id.itemOrderPayment))
        AppHost.tapText(orders.window.decorView, "黄山毛峰250克")
        val details = AppHost.awaitNext(orders) as StoreOrderDetailsActivity
        // The details show the buyer's consignee and address, not the store owner's.
        assertTrue(texts(details).containsAll(listOf("收货人：赵六", "收货地址：浙江省杭州市上城区延安路8号")))
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        // Empties the queue of started intents so that placedCall sees only the call to the buyer.
        while (shadowOf(app).nextStartedActivity != null) continue
        AppHost.tap(details.window.decorView, R.id.mineOrderDetailsCall)
        // The call goes to the buyer's address phone, 13700000002.
        assertEquals(Intent.ACTION_CALL + " tel:13700000002", placedCall())
    }
}
