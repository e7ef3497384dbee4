/*
 * Holds four text fields, each defaulting to an empty string.
 */
package com.gartetix.lib_base.bean

data class LockShareBean(
    val images: String = "",
    val link: String = "",
    val text: String = "",
    val title: String = ""
)
