/*
 * Wraps a list of Hot entries with a has flag, defaulting to empty and false.
 */
package com.gartetix.lib_base.bean

data class DemandSupplyMyList(
    val data: List<Hot> = arrayListOf(),
    val has: Boolean = false
)
