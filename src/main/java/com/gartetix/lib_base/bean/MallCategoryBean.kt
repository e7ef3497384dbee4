package com.gartetix.lib_base.bean

/**
 * cate_id is a String, not a number; both fields default to empty.
 */
data class MallCategoryBean(
    val cate_id: String = "",//: string 类型;",
    val cate_name: String = "",//: string 名称;",
)
