/*
 * Groups banner and category entry lists; every field defaults, so a no-argument instance holds
 * two empty lists.
 */
package com.gartetix.lib_base.bean

data class LockCustomerIndexBean(
    val banner: List<Banner> = ArrayList(),
    val category: List<Category> = ArrayList()
) {
    data class Banner(
        val images: String = "",
        val mdata: String = "",
        val module: String = ""
    )

    data class Category(
        val id: Int = 0,
        val text: String = ""
    )
}
