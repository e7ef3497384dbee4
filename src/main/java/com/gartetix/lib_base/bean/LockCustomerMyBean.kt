/*
 * Single text and value pair; both default, allowing no-argument construction.
 */
package com.gartetix.lib_base.bean

data class LockCustomerMyBean(
   val text: String = "",
   val value: Int = 0
)
