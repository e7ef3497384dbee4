/*
 * Holds a list of store entries and a has flag.
 */
package com.gartetix.lib_base.bean

data class BusinessTalkListBean(
    val `data`: List<Data> = arrayListOf(),
    val has: Boolean = false
) {
    data class Data(
        val is_star: Int = 0,
        val latitude: String = "",
        val longitude: String = "",
        var mobile: String = "",
        val mobile_str: String = "",
        val store_name: String = ""
    )
}
