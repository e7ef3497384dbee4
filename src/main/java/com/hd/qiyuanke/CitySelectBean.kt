/*
 * Holds one confirmed area choice, with empty city or county fields for broader levels.
 */
package com.hd.qiyuanke

data class CitySelectBean(
        var content: String,
        var province: String,
        var city: String,
        var counties: String,
        var areaId: String = "",
        var isCounties: Boolean = false
)
