/*
 * Holds one listing record. Every field has a default, so a record can be built from any subset of
 * fields; missing text becomes empty, numbers become zero, images an empty list and status
 * "apply".
 */
package com.gartetix.lib_base.bean

/**
 * Only is_top and select are var and can change in place; any other field needs copy.
 */
data class Hot(
    val title: String = "",
    val id: String = "",

     val user_id: String = "",

    val nickname: String = "",

    val company_name: String = "",
    ////电话
    val user_mobile: String = "",
    val logo: String = "",
    var is_top: Int = 0,
    val cate_name: String = "",

    val mobile: String = "",

    val views: String = "",

    val desc: String = "",

    val images: List<String> = arrayListOf(),

    val add_time: Long = 0L,
    //当前接单状态
    val status: String = "apply",


    var select: Boolean = false,

    val address: String = "",
    val followed:Int=0
)
