/*
 * Holds three mobile-related strings that are empty by default.
 */
package com.hd.qiyuanke

data class CityWideBean(
        var mobile: String = "",
        var mobileNumber: String = "",
        var mobilePosition: String = ""
)
