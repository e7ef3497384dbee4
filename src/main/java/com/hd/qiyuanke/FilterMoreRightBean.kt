/*
 * Holds one filter section's title, option labels and selected option index.
 */
package com.hd.qiyuanke

data class FilterMoreRightBean(val title: String, val contents: MutableList<String> = mutableListOf(), var index: Int = -1)
