/*
 * Drives the mall and the Custom tab end to end against the test server held by the JobTest base.
 * A signed-in main screen opens the mall, and each test then taps categories, goods, stores,
 * search and buy buttons. After each step it waits for the next activity or for list rows before
 * asserting anything. openMall, storePages and goods chain together: the mall's fragment manager
 * yields its StoreChildFragment pages, and the rows of each page's commonRv are read through their
 * name view. Order tests then read the server's MallApi area directly. Template tests walk from
 * the Custom list to a class page, a search, and a build request.
 */
package com.hd.qiyuanke

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartetix.lib_base.net.RetrofitManager
import com.hd.qiyuanke.mine.order.OrderActivity
import com.hd.qiyuanke.server.MallApi
import com.hd.qiyuanke.softwareCustom.GoSoftwareCustomActivity
import com.hd.qiyuanke.softwareCustom.SoftwareCustomClassifyActivity
import com.hd.qiyuanke.softwareCustom.SoftwareCustomDetailsActivity
import com.hd.qiyuanke.softwareCustom.SoftwareCustomFragment
import com.hd.qiyuanke.softwareCustom.SoftwareSearchResultActivity
import com.hd.qiyuanke.store.ConfirmOrderActivity
import com.hd.qiyuanke.store.ConfirmOrderSuccessActivity
import com.hd.qiyuanke.store.ProductDetailsActivity
import com.hd.qiyuanke.store.ProductStoreActivity
import com.hd.qiyuanke.store.StoreChildFragment
import com.hd.qiyuanke.store.StoreSearchResultActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The mall (from Home's more list) with goods, stores, search and orders, and the Custom tab's templates. */
class MallJobsTest : JobTest() {

    /** The mall, opened from Home's "more" list. */
    private fun openMall(main: AppMainActivity): StoreActivity {
        // The cast fails the test at once if the more-list entry opens anything other than
        // StoreActivity. The wait means callers only get the mall once all four category labels
        // are on screen.
        val mall = AppHost.openMoreTool(main, "商城") as StoreActivity
        assertTrue(AppHost.waitFor { texts(mall).containsAll(listOf("推荐", "办公用品", "食品生鲜", "数码家电")) })
        return mall
    }

    /** The goods names a list of the mall shows, top to bottom. */
    private fun goods(list: RecyclerView) = AppHost.rowTexts(list, R.id.itemStoreName)

    /**
     * requireView throws if the page has no view yet, so a page can only be read after it has been
     * created.
     */
    private fun goods(page: StoreChildFragment) = goods(page.requireView().findViewById<RecyclerView>(R.id.commonRv))

    /**
     * Pages come back in the fragment manager's order. The tests index into that order: index 2 is
     * read after tapping the third label checked in openMall, so page order must match tab order.
     */
    private fun storePages(mall: StoreActivity) = mall.supportFragmentManager.fragments.filterIsInstance<StoreChildFragment>()

    @Test
    fun theMallListsGoodsByCategoryAndOpensAGoodsAndItsStore() {
        val mall = openMall(AppHost.signIn(server))
        val pages = storePages(mall)
        // The first page must list all five goods in exactly this order. The category page checked
        // next lists only two of them.
        assertTrue(AppHost.waitFor { goods(pages[0]).isNotEmpty() })
        assertEquals(listOf("云南小粒咖啡豆", "赣南脐橙5斤", "无线蓝牙鼠标", "中性笔12支装", "A4复印纸500张"), goods(pages[0]))

        // Tapping the label fills pages[2]. Waiting until it is non-empty before the exact
        // comparison avoids comparing against a list that is still loading.
        AppHost.tapText(mall.window.decorView, "食品生鲜")
        assertTrue(AppHost.waitFor { goods(pages[2]).isNotEmpty() })
        assertEquals(listOf("云南小粒咖啡豆", "赣南脐橙5斤"), goods(pages[2]))

        AppHost.tapText(pages[2].requireView(), "赣南脐橙5斤")
        // awaitNext yields the activity the mall started. The cast makes a wrong destination fail
        // here rather than at a later lookup.
        val product = AppHost.awaitNext(mall) as ProductDetailsActivity
        assertTrue(AppHost.waitFor { texts(product).contains("鲜果时光") })
        // These texts are read only after the store name appears. They cover the goods name, two
        // prices and the store's goods count, which is 2.
        assertTrue(texts(product).containsAll(listOf("赣南脐橙5斤", "29.80", "39.90", "店铺商品数量2")))

        AppHost.tap(product.window.decorView, R.id.productStoreEnter)
        val store = AppHost.awaitNext(product) as ProductStoreActivity
        // The store page must agree with the detail page: both report two goods for the same
        // store.
        assertTrue(AppHost.waitFor { texts(store).contains("店铺共2款商品") })
        assertEquals("鲜果时光", store.findViewById<TextView>(R.id.mineStoreName).text)
        assertTrue(AppHost.waitFor {
            // Store rows use a different name view id than mall rows, so goods() cannot be reused
            // here.
            AppHost.rowTexts(store.findViewById(R.id.commonRv), R.id.itemMineStoreName) == listOf("云南小粒咖啡豆", "赣南脐橙5斤")
        })
    }

    @Test
    fun aMallSearchSortsByPriceAndIsKeptInTheSearchHistory() {
        val mall = openMall(AppHost.signIn(server))
        AppHost.tap(mall.window.decorView, R.id.storeTopInputSearch)
        var search = AppHost.awaitNext(mall) as StoreSearchResultActivity
        val list = search.findViewById<RecyclerView>(R.id.commonRv)
        AppHost.type(search.window.decorView, R.id.searchTv, "500")
        AppHost.tap(search.window.decorView, R.id.cancelSearch)
        // Typing the keyword and tapping cancelSearch runs the search. Exactly two goods must come
        // back, in this order, before any sorting.
        assertTrue(AppHost.waitFor { goods(list).isNotEmpty() })
        assertEquals(listOf("云南小粒咖啡豆", "A4复印纸500张"), goods(list))
        // The first tap on the price line must reverse the pair and the second must restore it.
        // The price sort therefore flips direction on every tap.
        AppHost.tap(search.window.decorView, R.id.priceLine)
        assertTrue(AppHost.waitFor { goods(list) == listOf("A4复印纸500张", "云南小粒咖啡豆") })
        AppHost.tap(search.window.decorView, R.id.priceLine)
        assertTrue(AppHost.waitFor { goods(list) == listOf("云南小粒咖啡豆", "A4复印纸500张") })

        // Opening search again after finishing the result screen starts a new activity. The
        // history row can only come from what the first search stored.
        search.finish()
        AppHost.tap(mall.window.decorView, R.id.storeTopInputSearch)
        search = AppHost.awaitNext(mall) as StoreSearchResultActivity
        assertTrue(AppHost.waitFor {
            AppHost.rowTexts(search.findViewById(R.id.rvHistory), R.id.itemSearchTypeHistoryTV) == listOf("500")
        })
        // Tapping a history entry reruns that keyword, so the same two goods return.
        AppHost.tapText(search.findViewById(R.id.rvHistory), "500")
        assertTrue(AppHost.waitFor { goods(search.findViewById<RecyclerView>(R.id.commonRv)).size == 2 })
    }

    @Test
    fun anOrderGoesToTheDefaultAddressAndIsInMyOrdersAndTheSellersStoreOrders() {
        val main = AppHost.signIn(server)
        // The default address is created through the app's own service before the mall opens. The
        // confirm screen is then expected to show it without the user picking one.
        RetrofitManager.service.postAddressAdd(mapOf("consignee" to "王五", "mobile" to "13700000001",
            "area_id" to "330102", "detail" to "解放路100号", "is_default" to "1")).blockingFirst()
        val mall = openMall(main)
        val pages = storePages(mall)
        assertTrue(AppHost.waitFor { goods(pages[0]).isNotEmpty() })
        AppHost.tapText(pages[0].requireView(), "无线蓝牙鼠标")
        val product = AppHost.awaitNext(mall) as ProductDetailsActivity
        assertTrue(AppHost.waitFor { texts(product).contains("数码优选") })
        AppHost.tap(product.window.decorView, R.id.productBuy)
        val confirm = AppHost.awaitNext(product) as ConfirmOrderActivity
        // The confirm screen must show the default address's consignee, the full delivery line and
        // the item's price.
        assertTrue(AppHost.waitFor { texts(confirm).containsAll(listOf("收货人：王五", "配送地址：浙江省杭州市上城区解放路100号", "￥49.00")) })
        AppHost.type(confirm.window.decorView, R.id.confirmOrderRemarks, "工作日送货")
        // Tapping pay now must lead straight to the success screen, whose check-order button opens
        // the order list.
        AppHost.tap(confirm.window.decorView, R.id.confirmOrderPayNowLayout)

        val done = AppHost.awaitNext(confirm) as ConfirmOrderSuccessActivity
        AppHost.tap(done.window.decorView, R.id.checkOrder)
        val orders = AppHost.awaitNext(done) as OrderActivity
        val list = orders.findViewById<RecyclerView>(R.id.commonRv)
        assertTrue(AppHost.waitFor { AppHost.rowTexts(list, R.id.itemMineOrderGoodsName).isNotEmpty() })
        assertEquals(listOf("无线蓝牙鼠标"), AppHost.rowTexts(list, R.id.itemMineOrderGoodsName))
        // The new order is listed alone, under its goods name, with the pending-shipment status
        // text.
        assertEquals(listOf("待发货"), AppHost.rowTexts(list, R.id.itemOrderStatus))

        // The server side is checked directly. Exactly one order is found by the seller_id field
        // for seller 803, and it carries the typed remark.
        val sold = server.area(MallApi::class.java).orders("803", "seller_id")
        assertEquals(1, sold.size)
        assertEquals("工作日送货", sold[0]["remark"])
    }

    @Test
    fun orderingWithoutAnAddressAsksForOne() {
        val mall = openMall(AppHost.signIn(server))
        val pages = storePages(mall)
        assertTrue(AppHost.waitFor { goods(pages[0]).isNotEmpty() })
        AppHost.tapText(pages[0].requireView(), "中性笔12支装")
        val product = AppHost.awaitNext(mall) as ProductDetailsActivity
        assertTrue(AppHost.waitFor { texts(product).contains("晨光办公旗舰店") })
        AppHost.tap(product.window.decorView, R.id.productBuy)
        val confirm = AppHost.awaitNext(product) as ConfirmOrderActivity
        // The price is awaited so the confirm screen has loaded before pay is tapped. With no
        // address, the tap must toast and leave the add-address view visible.
        assertTrue(AppHost.waitFor { texts(confirm).contains("￥9.90") })
        AppHost.tap(confirm.window.decorView, R.id.confirmOrderPayNowLayout)
        assertEquals("请选择收货地址", AppHost.lastToast())
        assertEquals(View.VISIBLE, confirm.findViewById<View>(R.id.addConfirmAddress).visibility)
        // The buyer's id is looked up by phone to confirm that the refused tap stored no order for
        // this buyer.
        assertTrue(server.area(MallApi::class.java).orders(server.account("13800000009").userId, "buyer_id").isEmpty())
    }

    /** The template names a list of the Custom tab shows, top to bottom. */
    private fun templates(list: RecyclerView) = AppHost.rowTexts(list, R.id.itemSoftwareCustomName)

    @Test
    fun templatesListByClassAndKeyword() {
        val main = AppHost.signIn(server)
        AppHost.tapText(main.window.decorView, "定制/模板")
        // single() fails the test if the tab produced no SoftwareCustomFragment or more than one.
        val custom = main.supportFragmentManager.fragments.filterIsInstance<SoftwareCustomFragment>().single().requireView()
        val list = custom.findViewById<RecyclerView>(R.id.commonRv)
        assertTrue(AppHost.waitFor { templates(list).isNotEmpty() })
        assertEquals(listOf("企业官网建设", "企业办公APP", "社区团购小程序", "餐饮点餐小程序"), templates(list))
        // Prices are read from the same rows as displayed text, because one template shows a word
        // instead of a number.
        assertEquals(listOf("3600.00", "8800.00", "面议", "1999.00"), AppHost.rowTexts(list, R.id.itemSoftwareCustomPrice))

        // The class label is revealed before it is tapped. reveal is retried inside waitFor until
        // it reports success.
        assertTrue(AppHost.waitFor { AppHost.reveal(custom, "小程序") })
        AppHost.tapText(custom, "小程序")
        val classify = AppHost.awaitNext(main) as SoftwareCustomClassifyActivity
        val classList = classify.findViewById<RecyclerView>(R.id.commonRv)
        assertTrue(AppHost.waitFor { templates(classList).isNotEmpty() })
        // The class page lists only that class's two templates. Its keyword search must then
        // narrow them to one.
        assertEquals(listOf("社区团购小程序", "餐饮点餐小程序"), templates(classList))
        assertTrue(texts(classify).contains("小程序"))
        AppHost.type(classify.window.decorView, R.id.softwareCustomClassifyInput, "餐饮")
        AppHost.tap(classify.window.decorView, R.id.softwareCustomClassifySearch)
        assertTrue(AppHost.waitFor { templates(classList) == listOf("餐饮点餐小程序") })

        classify.finish()
        // The tab's own search opens a separate result screen, where this keyword matches two
        // templates in list order.
        AppHost.tap(custom, R.id.softwareCustomSearch)
        val search = AppHost.awaitNext(main) as SoftwareSearchResultActivity
        AppHost.type(search.window.decorView, R.id.searchTv, "企业")
        AppHost.tap(search.window.decorView, R.id.cancelSearch)
        val found = search.findViewById<RecyclerView>(R.id.commonRv)
        assertTrue(AppHost.waitFor { templates(found).isNotEmpty() })
        assertEquals(listOf("企业官网建设", "企业办公APP"), templates(found))
    }

    @Test
    fun aRequestToBuildATemplateIsKept() {
        val main = AppHost.signIn(server)
        AppHost.tapText(main.window.decorView, "定制/模板")
        val custom = main.supportFragmentManager.fragments.filterIsInstance<SoftwareCustomFragment>().single().requireView()
        assertTrue(AppHost.waitFor { AppHost.reveal(custom, "企业办公APP") })
        AppHost.tapText(custom, "企业办公APP")
        val details = AppHost.awaitNext(main) as SoftwareCustomDetailsActivity
        assertTrue(AppHost.waitFor { texts(details).contains("企业办公APP") })
        assertTrue(texts(details).contains("8800.00"))
        // Robolectric's WebView shadow records the last loadDataWithBaseURL call, so the detail
        // HTML can be checked without rendering it.
        val page = shadowOf(details.findViewById<WebView>(R.id.softwareCustomDetailsWebView))
        assertTrue(page.lastLoadDataWithBaseURL.data.contains("考勤审批、通讯录、公告。"))
        // childCount counts the views laid out in the recycler, so exactly one row must be on
        // screen.
        assertEquals(1, details.findViewById<RecyclerView>(R.id.softwareCustomDetailsRecycler).childCount)

        AppHost.tap(details.window.decorView, R.id.softwareCustomDetailsBuy)
        val form = AppHost.awaitNext(details) as GoSoftwareCustomActivity
        val root = form.window.decorView
        AppHost.type(root, R.id.goSoftwareCustomName, "钱七")
        AppHost.type(root, R.id.goSoftwareCustomMobile, "13600000001")
        AppHost.type(root, R.id.goSoftwareCustomBudget, "10000")
        AppHost.type(root, R.id.goSoftwareCustomRemarks, "需要对接考勤机")
        AppHost.tap(root, R.id.goSoftwareCustomBtn)
        // Submitting the form reuses the same success activity as orders, here showing the
        // request-submitted texts.
        val done = AppHost.awaitNext(form) as ConfirmOrderSuccessActivity
        assertTrue(texts(done).containsAll(listOf("提交成功", "稍后客服会跟您联系，请耐心等候~")))

        // single() demands exactly one stored contact request. Its fields are mapped in the same
        // order as the expected list, so a wrong field fails at its own position.
        val request = server.area(MallApi::class.java).contacts().single()
        assertEquals(listOf("企业办公APP", "钱七", "13600000001", "10000", "需要对接考勤机"),
            listOf("goods_name", "real_name", "mobile", "budget", "remark").map { request[it] })
    }
}
