package com.gartetix.lib_base.bean

/**
 * 需求置顶说明
 */
data class DemandNoticeBean(
    val money: String,  //购买价格
    val notice: String
)
