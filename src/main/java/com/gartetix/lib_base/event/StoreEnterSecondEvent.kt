/*
 * Holds one mutable integer, zero by default, as a data class.
 */
package com.gartetix.lib_base.event

data class StoreEnterSecondEvent(
    var value: Int = 0
)
