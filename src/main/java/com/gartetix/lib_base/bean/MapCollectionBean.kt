/*
 * Holds a map location and its contact text; only phone can change after construction.
 */
package com.gartetix.lib_base.bean

data class MapCollectionBean(
    var phone: String = "",
    val name: String = "",
    val address: String = "",
    val mapType: String = "",
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
)
