/*
 * Holds a list of messages plus a has flag, and every field has a default, so it can be built
 * empty.
 */
package com.gartetix.lib_base.bean

import java.io.Serializable

data class MessageInfoBean(
    val data: List<Data> = ArrayList(),
    val has: Boolean = false
) : Serializable {
    /**
     * Data is Serializable too, because Java serialization of the outer bean needs every list
     * element to be serializable.
     */
    data class Data(
        val add_time: Long = 0L,
        val content: String = "",
        val title: String = ""
    ) : Serializable
}
