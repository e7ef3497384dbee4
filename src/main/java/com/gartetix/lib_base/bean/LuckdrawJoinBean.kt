/*
 * Holds five required strings, none of which has a default value.
 */
package com.gartetix.lib_base.bean

data class LuckdrawJoinBean(
    val name: String,
    val phone: String,
    val address: String,
    val details: String,
    val area_id : String,
)
