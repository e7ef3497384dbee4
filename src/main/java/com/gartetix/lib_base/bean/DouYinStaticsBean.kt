/*
 * Holds two integer counts, one for douyin and one for kuaishou.
 */
package com.gartetix.lib_base.bean

data class DouYinStaticsBean(
    val douyin: Int,
    val kuaishou: Int
)
