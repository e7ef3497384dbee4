/*
 * Short-video item holding a title, an icon resource id and a mutable check flag that defaults to
 * false.
 */
package com.hd.qiyuanke

data class ShortVideoBean(
        val title:String,
        val icon: Int,
        var check:Boolean = false
)
