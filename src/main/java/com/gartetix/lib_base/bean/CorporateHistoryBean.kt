package com.gartetix.lib_base.bean

/**
 * 企业查询的配置
 */
data class CorporateHistoryBean(
    var selTime: String = "",//筛选的工商历史时间
    var corporateHistory: String = "" //企业历史查询的企业名
)
