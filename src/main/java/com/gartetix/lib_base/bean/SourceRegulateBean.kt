/*
 * Wraps a list of Data entries, starting empty, together with a has flag defaulting to false.
 */
package com.gartetix.lib_base.bean

data class SourceRegulateBean(
    val data: MutableList<Data> =  ArrayList(),
    val has: Boolean = false
){
    data class Data(
        val add_time: Long = 0,
        val id: Int = 0,
        val keywords: String = "",
        var number: Int = 0,
        val type: Int = 1
    )
}
