/*
 * Holds a status code, a message and latitude/longitude points, all defaulting to zero or empty.
 */
package com.hd.qiyuanke

data class TenCentBean(
    val locations: List<Location> = emptyList(),
    val message: String = "",
    val status: Int = 0
) {
    data class Location(
        val lat: Double = 0.0,
        val lng: Double = 0.0
    )
}
