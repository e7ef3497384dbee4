/*
 * Groups banner, icon and title text with a Host list and a Tips block, all defaulting to empty
 * values.
 */
package com.gartetix.lib_base.bean

data class CompanyIndexBean(
    val banner: String = "",
    val icon: String = "",
    val host: List<Host> = ArrayList(),
    val tips: Tips = Tips(),
    val title: String = ""
) {

    data class Host(
        val company_name: String = "",
        val company_id: Int = 0
    )

    /**
     * Tips defaults to an empty data list and blank text.
     */
    data class Tips(
        val data: List<String> = ArrayList(),
        val title: String = "",
        val icon: String = ""
    )
}
