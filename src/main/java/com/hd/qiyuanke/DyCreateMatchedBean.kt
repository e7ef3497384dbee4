/*
 * Pairs a content string with a mutable select flag that starts false.
 */
package com.hd.qiyuanke

data class DyCreateMatchedBean(
    val content: String,
    var select :Boolean = false
)
