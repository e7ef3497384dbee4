/*
 * Holds one set of company search results: a list of Data entries with a has flag and a total
 * count, all Serializable so the whole result can be passed as one object.
 */
package com.gartetix.lib_base.bean

import java.io.Serializable

/**
 * Built without arguments, it holds an empty list, has false and total 0.
 */
data class CompanySearchBean(
    val data: List<Data> = ArrayList(),
    val has: Boolean = false,
    val total: Int = 0
) : Serializable {
    /**
     * Serializing the outer bean writes every list entry, so Data must be Serializable too, and
     * the runtime values of the Any-typed telephone fields must be as well.
     */
    data class Data(
        val approval_date: String,
        val before_name: String,
        val business_scope: String,
        val city: String,
        val company_id: Int,
        val company_name: String,
        val county: String,
        val credit_code: String,
        val email: String,
        val identification_number: String,
        val incorporation_date: Long = 0,
        val industry: String,
        val insured_number: String,
        val legal_representative: String,
        val operation_status: String,
        val organization_code: String,
        val other_email: String,
        val other_telephone: Any,
        val paidin_capital: String,
        val province: String,
        val register_address: String,
        val register_number: String,
        val registered_capital: String,
        val report_address: String,
        var telephone: Any,
        val type: String,
        val website: String,
        val id:String,
        var isCheck: Boolean = false,
        val images:String = ""
    ) : Serializable
}
