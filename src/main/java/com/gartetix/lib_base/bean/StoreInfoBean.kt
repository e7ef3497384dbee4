/*
 * Holds store profile fields; only images has a default, so every other property must be passed.
 */
package com.gartetix.lib_base.bean

data class StoreInfoBean(
    val count: Int,
    val logo: String,
    val user_id: String,
    val images: List<String> = arrayListOf(),
    val store_name: String,
    val mobile: String
)
