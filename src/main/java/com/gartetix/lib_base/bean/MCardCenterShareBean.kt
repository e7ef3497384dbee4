/*
 * Holds a shared business card: contact and company text, a view summary, one course, share
 * content, and lists of goods, articles and demand items. Every field has a default, so an
 * instance can be built with no arguments, and nested objects and lists start empty instead of
 * null.
 */
package com.gartetix.lib_base.bean

/**
 * Each list default creates a new ArrayList per instance, so instances never share a list.
 */
data class MCardCenterShareBean(
    val id: Int = 0,
    val status: String = "",//::状态
    val area: String = "",//::区域
    val business: String = "",//::行业
    val company_name: String = "",//::公司名称
    val external_mobile: String = "",//::对外手机号
    val introduction: String = "",//::个人简介
    val job: String = "",//::职务
    val logo: String = "",//::头像
    val nickname: String = "",//::用户昵称
    val qrcode: String = "",//::二维码
    val view: MCardCenterShareBean.View = MCardCenterShareBean.View(),
    val wechat: String = "",//::微信
    val course: Course = Course(),
    val share: Share = Share(),
    val goods: MutableList<MineStoreGoodsListBean.Data> = arrayListOf(),
    val article: MutableList<Article> = arrayListOf(),
    val demand: MutableList<Hot> = arrayListOf(),
){

    /**
     * Nothing here keeps number equal to either list's size.
     */
    data class View(
        val data: MutableList<String> = arrayListOf(),
        val text: MutableList<String> = arrayListOf(),
        val number :Int = 0,
        )
    data class Course(
        val title: String = "",
        val module: String = "",
        val mdata: String = "",
    )
    /**
     * images holds one string, not a list.
     */
    data class Share(
        val title: String = "",
        val text: String = "",
        val images: String = "",
        val link: String = ""
        )

    /**
     * add_time defaults to 0 when no value is given.
     */
    data class Article(
        val title: String = "",
        val add_time: Long = 0,
        val images: String = "",
        )
}
