/*
 * Holds one hot-list entry: its rank and title, plus author, Long engagement counts, a cover
 * string and a share URL.
 */
package com.gartetix.lib_base.bean

data class DouYinHotBean(
    val author: String,
    val comment_count: Long,
    val digg_count: Long,
    val hot_value: Long,
    val hot_words: String,
    val item_cover: String,
    val play_count: Long,
    /**
     * 热点排名
     */
    val rank: Int,
    val share_url: String,
    /**
     * 热点内容
     */
    val title: String
)
