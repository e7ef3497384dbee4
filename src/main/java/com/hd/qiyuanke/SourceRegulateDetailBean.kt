/*
 * Record with a fixed name, an editable phone and address, and a check flag that defaults to
 * false.
 */
package com.hd.qiyuanke

data class SourceRegulateDetailBean(
    val name:String,
    var phone:String,
    var address:String,
    var isCheck:Boolean = false
)
