/*
 * Wraps one balance as text and value strings, without defaults.
 */
package com.gartetix.lib_base.bean

data class BalanceBean(
    var balance :UserBalanceBean
){
    data class UserBalanceBean(
        val text: String,
        val value: String
    )
}
