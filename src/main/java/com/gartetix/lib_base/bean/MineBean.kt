/*
 * Data classes model the "mine" screen data: MineBean nests one object per section, and Center,
 * System and Top each hold a title plus a list of the shared Data entries. Only bottom, the three
 * Data lists and order default to empty ArrayLists, so every other field must be supplied. Order
 * is the only nested class with mutable state, and MineBean.order is a MutableList, so entries can
 * be added after construction.
 */
package com.gartetix.lib_base.bean

/**
 * 我的页面
 */
data class MineBean(
    val bottom: List<Bottom> = ArrayList(),
    val center: Center,
    val company: Company,
    val fans: Fans,
    val follow: Follow,
    val statics: Statics,
    val system: System,
    val top: Top,
    val user: User,
    val vip: Vip,
    val visiting_card: VisitingCard,
    val order: MutableList<Order> = ArrayList()
) {
    data class Bottom(
        val images: String,
        val mdata: String,
        val module: String
    )

    data class Center(
        val data: List<Data> = ArrayList(),
        val title: String
    )

    data class Company(
        val business: String,
        val introduction: String,
        val industry: String
    )

    data class Fans(
        val mdata: String,
        val module: String,
        val title: String,
        val value: Int
    )

    data class Follow(
        val mdata: String,
        val module: String,
        val title: String,
        val value: Int
    )

    /**
     * Statics groups four counters whose classes have identical text and value fields but are
     * separate types.
     */
    data class Statics(
        val collect: Collect,
        val company: CompanyX,
        val export: Export,
        val import: Import
    )

    data class System(
        val data: List<Data> = ArrayList(),
        val title: String
    )

    data class Top(
        val data: List<Data> = ArrayList(),
        val title: String
    )

    data class User(
        val logo: String,
        val mobile: String,
        val nickname: String
    )

    /**
     * has is an Int, not a Boolean, and time is kept next to the preformatted time_str without any
     * link between them in code.
     */
    data class Vip(
        val has: Int,
        val icon: String,
        val time: Long,
        val time_str: String
    )

    data class VisitingCard(
        val icon: String,
        val mdata: String,
        val title: String
    )

    data class Data(
        val icon: String,
        val mdata: String,
        val module: String,
        val text: String
    )

    data class Collect(
        val text: String,
        val value: Int
    )

    data class CompanyX(
        val text: String,
        val value: Int
    )

    data class Export(
        val text: String,
        val value: Int
    )

    data class Import(
        val text: String,
        val value: Int
    )

    /**
     * icon is an Int, unlike the String icons elsewhere. value defaults to 0 and cls is a nullable
     * var, so Order can be built without a target class and given one later.
     */
    data class Order(
        val icon: Int,
        val text: String,
        var cls: Class<*>?,
        val value: Int = 0
    )
}
