/*
 * Lists DouChaLanVBean records with a has flag; data defaults to an empty list.
 */
package com.gartetix.lib_base.bean

import java.util.ArrayList

data class DouChaLanVLogBean(
    val data: List<DouChaLanVBean> = ArrayList(),
    val has: Boolean
)
