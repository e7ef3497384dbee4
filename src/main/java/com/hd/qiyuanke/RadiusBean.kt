/*
 * Pairs an item's text with its list position, which defaults to 0.
 */
package com.hd.qiyuanke

data class RadiusBean(
    val content: String,
    val position: Int = 0
)
