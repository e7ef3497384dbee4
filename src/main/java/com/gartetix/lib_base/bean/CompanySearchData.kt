/*
 * Company search record; every field has a default, allowing a no-argument instance.
 */
package com.gartetix.lib_base.bean

/**
 * Only telephone and isCheck can change after creation; isCheck starts false.
 */
data class CompanySearchData(
    val company_id: Int = 0,
    val company_name: String = "",
    val incorporation_date: Long = 0,
    val legal_representative: String = "",
    val operation_status: String = "",
    val registered_capital: String = "",
    var telephone: String = "",
    val type: String = "",
    var isCheck : Boolean = false
)
