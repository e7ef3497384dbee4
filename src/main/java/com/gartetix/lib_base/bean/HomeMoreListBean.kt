/*
 * Pairs a title with a list of HomeIndexBean's Category entries.
 */
package com.gartetix.lib_base.bean

data class HomeMoreListBean(
    val title: String,
    val data: List<HomeIndexBean.Category> = ArrayList()
)
