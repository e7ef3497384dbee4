/*
 * Immutable holder pairing a list of video entries with a has flag.
 */
package com.gartetix.lib_base.bean

data class KSVideoListBean(
    val data: List<Data> = ArrayList(),
    val has: Boolean
) {
    /**
     * Every entry field is required, with no defaults.
     */
    data class Data(
        val caption: String,
        val comment_count: Int,
        val cover: String,
        val create_time: Long,
        val like_count: Int,
        val pending: Boolean,
        val photo_id: String,
        val play_url: String,
        val view_count: Int
    )
}
