/*
 * Top-level record with mutable VIP, price and notice fields, plus read-only lists of nested
 * Advert and Data entries.
 */
package com.gartetix.lib_base.bean

data class DouYinBean(
     var is_vip: Int,
     var vip_notice: String,
     var price: String,
     var notice: String,
     val advert: List<Advert> = arrayListOf(),
     val data: List<Data> = arrayListOf()
) {
    data class Data(
        val images: String,
        val mdata: String,
        val module: String,
        val text: String
    )
    data class Advert(
        val images: String,
        val mdata: String,
        val module: String
    )
}
