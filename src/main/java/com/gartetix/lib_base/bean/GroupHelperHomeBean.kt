/*
 * Holds a single surplus count as a Long, defaulting to zero.
 */
package com.gartetix.lib_base.bean

data class GroupHelperHomeBean(
    val surplus: Long = 0,
)
