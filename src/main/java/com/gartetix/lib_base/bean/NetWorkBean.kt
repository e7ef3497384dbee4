/*
 * Immutable record of four strings, each defaulting to empty.
 */
package com.gartetix.lib_base.bean

data class NetWorkBean(val icon: String = "",
                       val platform: String = "",
                       val text: String = "",
                       val type: String = ""
)
