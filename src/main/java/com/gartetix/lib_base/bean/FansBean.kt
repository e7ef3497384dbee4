/*
 * Holds a list of user entries and a flag; only is_follow and is_fans can be reassigned after
 * construction.
 */
package com.gartetix.lib_base.bean

data class FansBean(
    val data: MutableList<Data> = ArrayList(),
    val has: Boolean
) {
    data class Data(
        val fans_number: Int,
        var is_follow: Int,
        var is_fans: Int,
        val logo: String,
        val nickname: String,
        val user_id: Int,
        val industry: String,
    )
}
