/*
 * Holds one address record, with every field defaulting to an empty string and Java Serializable.
 */
package com.gartetix.lib_base.bean

import java.io.Serializable

data class AddressListBean(
    val address_id: String = "",
    val consignee: String = "",
    val mobile: String = "",
    val area_id: String = "",
    val detail: String = "",
    val merge_name: String = "",
    val area_name: String = "",
    var is_default: String = ""
) : Serializable
