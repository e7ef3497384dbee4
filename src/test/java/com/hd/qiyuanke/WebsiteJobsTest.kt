/*
 * Robolectric tests of the micro-website screens opened from the main screen's 微网站 tool. They
 * cover searching all sites, one site's details, and the account's own sites with sharing and
 * deletion. The tests drive the UI through AppHost against the JobTest server and check server
 * state through RetrofitManager.service.
 */
package com.hd.qiyuanke

import android.widget.TextView
import com.gartetix.lib_base.net.RetrofitManager
import com.hd.qiyuanke.home.HomeWebsiteActivity
import com.hd.qiyuanke.mine.website.WebsiteActivity
import com.hd.qiyuanke.mine.website.WebsiteDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The micro-websites from Home: the search of all, one's details, and one's own list. */
class WebsiteJobsTest : JobTest() {

    @Test
    fun websitesAreSearchedByKeywordAndOneShowsItsDetails() {
        val main = AppHost.signIn(server)
        val sites = AppHost.openMoreTool(main, "微网站") as HomeWebsiteActivity
        assertTrue(shows(sites, "杭州恒固五金有限公司"))
        assertTrue(texts(sites).containsAll(listOf("西湖茗茶合作社", "广州锦绣服饰厂")))
        // An empty search is refused with a toast read at once.
        AppHost.type(sites.window.decorView, R.id.searchEdit, "")
        AppHost.tap(sites.window.decorView, R.id.startSearchLayout)
        assertEquals("请输入搜索关键字", AppHost.lastToast())
        AppHost.type(sites.window.decorView, R.id.searchEdit, "服装")
        AppHost.tap(sites.window.decorView, R.id.startSearchLayout)
        // The test waits until 西湖茗茶合作社 leaves the list, and the 服装 match must remain.
        assertTrue(AppHost.waitFor { !texts(sites).contains("西湖茗茶合作社") })
        assertTrue(texts(sites).contains("广州锦绣服饰厂"))
        AppHost.tapText(sites.window.decorView, "广州锦绣服饰厂")
        val details = AppHost.awaitNext(sites) as WebsiteDetailsActivity
        assertTrue(AppHost.waitFor { details.findViewById<TextView>(R.id.websiteDetailsNameTv1).text == "广州锦绣服饰厂" })
        assertTrue(texts(details).containsAll(listOf("陈志强", "300万元", "13900001003", "13900001013", "纯棉T恤源头工厂。")))
    }

    @Test
    fun myWebsitesAreListedFromTheSiteSearchAndDeleted() {
        val main = AppHost.signIn(server)
        val added = RetrofitManager.service.myWebsiteAdd(mapOf("company_name" to "杭州企源茶叶有限公司", "legal_representative" to "周明",
            "registered_capital" to "50万元", "incorporation_date" to "2020-06", "industry" to "食品饮料", "mobile" to "13800000009",
            "company_profile" to "新式茶饮供应链", "company_images" to "[]")).blockingFirst()
        // The site is added through the service. Code 1000 is required, with msg as the failure
        // message.
        assertEquals(added.msg, 1000, added.code)
        val sites = AppHost.openMoreTool(main, "微网站") as HomeWebsiteActivity
        assertTrue(shows(sites, "杭州企源茶叶有限公司"))
        AppHost.tapText(sites.window.decorView, "我的微官网")
        val mine = AppHost.awaitNext(sites) as WebsiteActivity
        assertTrue(shows(mine, "杭州企源茶叶有限公司"))
        // Only the account's own sites are listed here, so 杭州恒固五金有限公司 from the search of all must
        // be absent.
        assertTrue(texts(mine).none { it == "杭州恒固五金有限公司" })
        AppHost.tapText(mine.window.decorView, "杭州企源茶叶有限公司")
        val details = AppHost.awaitNext(mine) as WebsiteDetailsActivity
        assertTrue(AppHost.waitFor { details.findViewById<TextView>(R.id.companyAbstractTv).text == "新式茶饮供应链" })
        // 分享 → 朋友圈 reaches the share SDK (which no WeChat answers here)
        AppHost.tap(details.window.decorView, R.id.titleViewRight)
        AppHost.tapText(AppHost.popup(), "朋友圈")
        // The last toast is the failure message, and any toast starting with 分享失败 passes.
        assertTrue(AppHost.lastToast(), AppHost.waitFor { AppHost.lastToast()?.startsWith("分享失败") == true })

        AppHost.tapText(mine.window.decorView, "管理")
        AppHost.tapText(mine.window.decorView, "删除")
        // Delete with no site checked is refused. After the site's box is checked, delete goes
        // through with no confirm tap, and both the list and the server end empty.
        assertEquals("请选择要删除的微官网", AppHost.lastToast())
        AppHost.tap(mine.window.decorView, R.id.itemWebsiteCheck)
        AppHost.tapText(mine.window.decorView, "删除")
        assertTrue(shows(mine, "暂无数据~"))
        assertEquals(0, RetrofitManager.service.myWebsiteIndex(mapOf("page" to 1)).blockingFirst().retval!!.data.size)
    }
}
