/*
 * Holds a list of a store's goods plus a has flag, where each item keeps both image objects and
 * plain image strings.
 */
package com.gartetix.lib_base.bean

data class MineStoreGoodsListBean(
    val data: List<Data> = ArrayList(),
    val has: Boolean = false,
) {
    /**
     * cate_id is the only field without a default, so every Data construction must supply it, and
     * status starts as apply.
     */
    data class Data(
        val store_id: Int = 0,
        val goods_id: Int = 0,
        val goods_images: List<GoodsImage> = ArrayList(),
        val images: List<String> = ArrayList(),
        val goods_name: String = "",
        val market: String = "",
        val price: String = "",
        val status: String = "apply",
        val description: String = "",
        val cate_id: Int,
    ) {
        /**
         * Pairs an image path with its source text, both empty by default.
         */
        data class GoodsImage(
            val path: String = "",
            val source: String = ""
        )
    }
}
