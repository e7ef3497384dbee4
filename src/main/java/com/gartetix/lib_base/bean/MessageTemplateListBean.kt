/*
 * Holds message templates plus a has flag; unlike the message bean, it is not Serializable.
 */
package com.gartetix.lib_base.bean

data class MessageTemplateListBean(
    val data: List<Data> = ArrayList(),
    val has: Boolean = false
) {
    data class Data(
        val add_time: Long = 0L,
        val content: String = "",
        val template_id: Int = 0
    )
}
