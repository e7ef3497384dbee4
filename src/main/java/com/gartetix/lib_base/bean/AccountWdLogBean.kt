/*
 * Holds withdrawal log entries plus a has flag, and data defaults to an empty list when omitted.
 */
package com.gartetix.lib_base.bean

data class AccountWdLogBean(
    val data: List<Data> = mutableListOf(),
    val has: Boolean
) {
    data class Data(
        val add_time: Long,
        val back_remark: String,
        val draw_id: Int,
        val money: String,
        val status: Int,
        val title: String
    )
}
