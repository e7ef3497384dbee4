/*
 * Models a list of log entries, each tying a task_id and lanv_id to a title, number, max and add
 * time, plus a has flag.
 */
package com.gartetix.lib_base.bean

import java.util.ArrayList

data class DouChaBatchLanVLogBean(
    val data: List<Data> = ArrayList(),
    val has: Boolean
) {
    data class Data(
        val add_time: Long,
        val lanv_id: Int,
        val max: Int,
        val number: Int,
        val task_id: Int,
        val title: String
    )
}
