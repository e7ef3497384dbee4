/*
 * Holds an Int id that defaults to zero and twelve strings that default to empty.
 */
package com.gartetix.lib_base.bean

/**
 * As a data class, its equals and copy cover all thirteen properties.
 */
data class MCardBean(
    val id: Int = 0,
    val status: String = "",
    val area: String = "",
    val business: String = "",
    val company_name: String = "",
    val external_mobile: String = "",
    val introduction: String = "",
    val job: String = "",
    val logo: String = "",
    val nickname: String = "",
    val qrcode: String = "",
    val wechat: String = "",
    val industry: String = ""
)
