/*
 * Outer record holds action plus a nested Auth that defaults to all-empty strings.
 */
package com.gartetix.lib_base.bean

data class ShopApplyStatusBean(
    val action: String = "",
    val auth: Auth= Auth()
){
    data class Auth(
        val mobile: String= "",
        val status: String= "",
        val store_name: String= "",
        val message: String= ""
    )
}
