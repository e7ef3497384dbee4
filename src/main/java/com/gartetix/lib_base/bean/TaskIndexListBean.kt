/*
 * A data holder for task rows plus a boolean flag, where data defaults to an empty list.
 */
package com.gartetix.lib_base.bean

data class TaskIndexListBean(
    val data: List<Data> = mutableListOf(),
    val has: Boolean
) {
    data class Data(
        val add_time: Long,
        val keyword: String,
        val platform: String,
        val shield: String,
        var status: Int,
        val task_id: Int,
        val title: String,
        val user_count: Int,
        val video_count: Int,
        val type:String,
        val max:String

    )
}
