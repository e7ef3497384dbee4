package com.gartetix.lib_base.bean

// 溯源监管信息
data class SourceRegulateDetailBean(
    val name: String,
    var phone: String,
    var address: String,
    var id: String,
    var isCheck: Boolean = false
)
