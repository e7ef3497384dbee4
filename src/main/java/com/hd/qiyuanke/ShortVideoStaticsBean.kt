/*
 * Immutable record that pairs a title and an icon resource id with a count.
 */
package com.hd.qiyuanke

data class ShortVideoStaticsBean(
        val title: String,
        val icon: Int,
        val count: Int
)
