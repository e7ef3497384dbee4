/*
 * Holds an account summary of min, ratio, withdraw tips, and today and total text-value pairs,
 * with nested types also Serializable.
 */
package com.gartetix.lib_base.bean

import java.io.Serializable

data class AccountIndexBean(
    val min: Int,
    val ratio: Double,
    val today: Today,
    val total: Total,
    val withdraw_tips: String
) : Serializable {
    data class Today(
        val text: String,
        val value: String
    ):Serializable

    data class Total(
        val text: String,
        val value: String
    ):Serializable
}
