/*
 * Holds version-check fields; every property has a default, allowing no-argument construction.
 */
package com.gartetix.lib_base.bean

data class CheckVersionBean(
    val force: Int = 0,
    val info: String = "",
    val news: Int = 0,
    val verify: Int = 0,
    val version: String = "",
    val version_url: String = ""
)
