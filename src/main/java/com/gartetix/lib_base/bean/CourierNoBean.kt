package com.gartetix.lib_base.bean

/**
 * 物流公司
 */
data class CourierNoBean(
    val name: String,
    val number: String,
)
