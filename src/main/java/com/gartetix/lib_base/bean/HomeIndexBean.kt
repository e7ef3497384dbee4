/*
 * Holds the home index data: adverts, two category lists, a message block, notices, tabs and
 * recommended entries, each typed by a nested data class. Every field except recommend has an
 * empty default, so recommend must always be supplied.
 */
package com.gartetix.lib_base.bean

data class HomeIndexBean(
    val advert: List<Advert> = ArrayList(),
    val category: List<Category> = ArrayList(),
    val sub_category: List<Category> = ArrayList(),
    val message: Message = Message(),
    val notice: List<Notice> = ArrayList(),
    var recommend: RecommendBean,
    val tabs: List<Tab> = ArrayList()
) {
    /**
     * Wraps the recommended Hot entries, with an empty list by default.
     */
    data class RecommendBean(
            val data: List<Hot> = ArrayList()
    )

    data class Tab(
            val text: String,
            val mdata: String,
            val module: String
    )

    data class Advert(
            var id: Int,
            val images: String,
            val mdata: String,
            val module: String
    )

    data class Category(
            var icon: String,
            val mdata: String,
            val module: String,
            val text: String
    )

    /**
     * Every field here has a default, which lets the outer message default call Message() with no
     * arguments.
     */
    data class Message(
            val data: List<Data> = ArrayList(),
            val icon: String = "",
            val title: String = ""
    )

    data class Notice(
            val add_time: Long,
            val content: String,
            val id: Int,
            val title: String,
            val to_id: Int,
            val type: Int
    )

    data class Data(
            val add_time: Long,
            val title: String
    )

}
