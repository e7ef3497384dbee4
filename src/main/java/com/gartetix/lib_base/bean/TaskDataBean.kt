/*
 * A plain data holder for a list of task entries plus a boolean flag.
 */
package com.gartetix.lib_base.bean

data class TaskDataBean(
    val data: List<Data> = mutableListOf(),
    val has: Boolean
) {
    data class Data(
        val add_time: Long,
        val platform: String,
        val mobile: String,
        var comment: String,
        val id: Int,
        val nickname: String,
        val link: String,
        val account: String,
        val logo: String
    )
}
