/*
 * Immutable record of company details, with every field defaulting to empty text or zero.
 */
package com.gartetix.lib_base.bean

/**
 * incorporation_date is a Long defaulting to 0, while every other field is a String.
 */
data class CloudCheckDeatilsBean(
    val type: String = "",
    val website: String = "",
    val email:String = "",
    val business_scope: String = "",
    val company_name: String = "",
    val credit_code: String = "",
    val incorporation_date: Long = 0,
    val industry: String = "",
    val legal_representative: String = "",
    val operation_status: String = "",
    val register_address: String = "",
    val registered_capital: String = "",
    val telephone: String = "",
    val other_telephone: String = ""
)
