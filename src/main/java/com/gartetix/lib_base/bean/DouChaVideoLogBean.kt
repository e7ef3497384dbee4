/*
 * Pairs a list of DouChaVideoBean records with a has flag.
 */
package com.gartetix.lib_base.bean

data class DouChaVideoLogBean(
    val data: List<DouChaVideoBean> = arrayListOf(),
    val has: Boolean
)
