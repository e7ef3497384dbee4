/*
 * Holds one store product's details; price and market are plain strings, and every property has a
 * default, so it can be built with no arguments.
 */
package com.gartetix.lib_base.bean

data class StoreGoodsDetailsBean(
    val store_id: Int = 0,
    val goods_id: Int = 0,
    val user_id: Int = 0,
    val goods_images: List<String> = arrayListOf(),
    val goods_name: String = "",
    val market: String = "",
    val price: String = "",
    val desc_images: List<String> = arrayListOf(),
    val description: String = ""
)
