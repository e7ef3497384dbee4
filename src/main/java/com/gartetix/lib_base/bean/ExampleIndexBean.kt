/*
 * Holds banner and category lists; every field has a default, so an instance can be built with no
 * arguments.
 */
package com.gartetix.lib_base.bean

data class ExampleIndexBean(
    val advert: MutableList<Banner> = ArrayList(),
    val category: MutableList<Category> = ArrayList()
) {
    data class Banner(
        val images: String = "",
        val mdata: String = "",
        val module: String = ""
    )

    data class Category(
        val cate_id: Int = 0,
        val cate_name: String = "",
        val icon: String = ""
    )
}
