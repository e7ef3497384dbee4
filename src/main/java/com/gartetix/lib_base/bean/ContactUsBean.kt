/*
 * Groups contacts, wechat and mobile entries, each sharing the same nested title, text and notice
 * shape.
 */
package com.gartetix.lib_base.bean

data class ContactUsBean(
    val contacts: Data = Data(),
    val wechat: Data = Data(),
    val mobile: Data = Data()
) {
    data class Data(
        val notice: String = "",
        val text: String = "",
        val title: String = ""
    )
}
