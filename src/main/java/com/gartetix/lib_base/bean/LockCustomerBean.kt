/*
 * Wraps a list of entries and a has flag; every field, nested share included, has a default value.
 */
package com.gartetix.lib_base.bean

data class LockCustomerBean(
    val data: List<Data> = ArrayList(),
    val has: Boolean = false
) {
    data class Data(
        val add_time: Long = 0,

        val images: String = "",
        val mdata: String = "",
        val module: String = "",
        val title: String = "",
        val share: LockShareBean = LockShareBean()
    )
}
