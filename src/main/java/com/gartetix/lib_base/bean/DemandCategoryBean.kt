/*
 * Demand category entry; cate_id is a String defaulting to "0", not empty.
 */
package com.gartetix.lib_base.bean

data class DemandCategoryBean(
    val cate_id: String = "0",
    val cate_name: String = "",
    val icon: String = ""
)
