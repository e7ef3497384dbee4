/*
 * Models a three-level industry tree: IndustryBean holds Sub entries, each Sub holds SubX leaves,
 * and both child lists default to empty.
 */
package com.gartetix.lib_base.bean

data class IndustryBean(
    val industry_id: String,
    val industry_name: String,
    val sub: List<Sub> = arrayListOf()
) {
    data class Sub(
        val industry_id: String,
        val industry_name: String,
        val sub: List<SubX> = arrayListOf()
    )

    data class SubX(
        val industry_id: String,
        val industry_name: String
    )
}
