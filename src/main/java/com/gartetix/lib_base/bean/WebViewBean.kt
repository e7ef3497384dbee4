/*
 * Carries a title and a description string, both empty by default.
 */
package com.gartetix.lib_base.bean

data class WebViewBean(
    val description: String = "",
    val title: String = ""
)
