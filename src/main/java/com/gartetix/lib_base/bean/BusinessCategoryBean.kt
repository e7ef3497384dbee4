/*
 * Pairs a category id with its name; defaults are zero and empty.
 */
package com.gartetix.lib_base.bean

data class BusinessCategoryBean(
    val cate_id: Int = 0,
    val cate_name: String = ""
)
