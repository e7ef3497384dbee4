/*
 * Value type holding a phone string and a name; equality compares both fields.
 */
package com.hd.qiyuanke

data class PhoneNumberBean(
    val phone: String,
    val name: String,
)
