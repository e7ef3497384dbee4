/*
 * A data holder for wallet records plus a boolean flag, where data defaults to empty.
 */
package com.gartetix.lib_base.bean

data class UserWalletBean(
    val data: List<Data> = mutableListOf(),
    val has: Boolean
) {
    data class Data(
        val add_time: Long,
        val desc: String,
        val money: String,
        val title: String,
        val type: Int
    )
}
