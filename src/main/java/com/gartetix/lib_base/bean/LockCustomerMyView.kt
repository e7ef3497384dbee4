/*
 * Holds a Data list and a has flag, and every field defaults to empty, false or zero.
 */
package com.gartetix.lib_base.bean

data class LockCustomerMyView(
    val data: List<Data> = emptyList(),
    val has: Boolean = false
) {
    data class Data(
        val desc: String = "",
        val logo: String = "",
        val nickname: String = "",
        val view_time: Long = 0
    )
}
