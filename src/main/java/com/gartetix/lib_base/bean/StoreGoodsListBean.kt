/*
 * Holds a list of store product entries next to a has flag; both default, so an empty instance
 * needs no arguments.
 */
package com.gartetix.lib_base.bean

data class StoreGoodsListBean(
    val data: List<Data> = arrayListOf(),
    val has: Boolean = false
) {
    /**
     * Lighter than StoreGoodsDetailsBean: one images list and no user_id or desc_images.
     */
    data class Data(
        val store_id: Int = 0,
        val goods_id: Int = 0,
        val images: List<String> = arrayListOf(),
        val goods_name: String = "",
        val market: String = "",
        val price: String = "",
        val description: String = ""
    )
}
