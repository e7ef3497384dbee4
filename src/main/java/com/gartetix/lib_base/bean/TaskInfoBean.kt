/*
 * Holds two integer counts, today and total, with no defaults.
 */
package com.gartetix.lib_base.bean

data class TaskInfoBean(
    val today: Int,
    val total: Int
)
