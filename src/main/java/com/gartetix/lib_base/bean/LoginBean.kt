/*
 * Holds user_id and token, which are both required because neither has a default.
 */
package com.gartetix.lib_base.bean

data class LoginBean(
    val user_id: String,
    val token: String
)
