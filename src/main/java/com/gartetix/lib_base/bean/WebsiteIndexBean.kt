/*
 * Holds a list of website entries (empty by default) plus a flag; `check` is each entry's only
 * mutable field.
 */
package com.gartetix.lib_base.bean

data class WebsiteIndexBean(val data: MutableList<Data> = ArrayList(), val has: Boolean) {
    data class Data(val add_time: Long, val company_logo: String, val company_name: String, val incorporation_date: String,
                    val legal_representative: String, val registered_capital: String, val website_id: Int, var check:Boolean)
}
