/*
 * Holds mall index data as two lists sharing the Banner shape, both empty by default.
 */
package com.gartetix.lib_base.bean

data class MallIndexBean(val banner: List<Banner> = ArrayList(),
                    val advert: List<Banner> = ArrayList()) {
    data class Banner(val images: String = "",
                      val mdata: String = "",
                      val module: String = "")
}
