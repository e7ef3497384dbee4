/*
 * Holds a list of video entries with a cursor value and a flag; each entry nests its own
 * Statistics counts.
 */
package com.gartetix.lib_base.bean

data class DouYinVideoListBean(
    val cursor: Long,
    val data: MutableList<Data> = ArrayList(),
    val has: Boolean
) {
    /**
     * Only title is var, so it alone can be reassigned after construction.
     */
    data class Data(
        val cover: String,
        val create_time: Long,
        val is_reviewed: Boolean,
        val is_top: Boolean,
        val item_id: String,
        val media_type: Int,
        val share_url: String,
        val statistics: Statistics,
        var title: String,
        val video_id: String,
        val video_status: Int
    )

    data class Statistics(
        val comment_count: Int,
        val digg_count: Int,
        val download_count: Int,
        val forward_count: Int,
        val play_count: Int,
        val share_count: Int
    )
}
