/*
 * Pairs a banner string with a titled notice, all defaulting empty.
 */
package com.gartetix.lib_base.bean

data class CenterJoinBean(
    val banner: String = "",
    val notice: Notice = Notice()
) {
    data class Notice(
        val content: String = "",
        val title: String = ""
    )
}
