/*
 * Holds a list of invited-user records with profile fields, a VIP flag and an add time, plus a has
 * flag; every field defaults to empty or zero.
 */
package com.gartetix.lib_base.bean

data class InvitedRecordListBean(
    val data: List<Data> = listOf(),
    val has: Boolean = false
) {
    data class Data(
        val logo: String = "",
        val nickname: String = "",
        val mobile: String = "",
        val user_id: Int = 0,
        val is_vip: Int = 0,
        val add_time: Long = 0
    )
}
