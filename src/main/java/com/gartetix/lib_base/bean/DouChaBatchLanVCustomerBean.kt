/*
 * Models a list of customer entries, each with title, description, mobile, link, logo and collect
 * time, plus a has flag.
 */
package com.gartetix.lib_base.bean

import java.util.ArrayList

data class DouChaBatchLanVCustomerBean(
    val data: List<Data> = ArrayList(),
    val has: Boolean
) {
    data class Data(
        val collect_time: Long,
        val desc: String,
        val link: String,
        val logo: String,
        val mobile: String,
        val title: String
    )
}
