/*
 * Data class carrying one read-only string, empty unless given, compared by value.
 */
package com.gartetix.lib_base.event

data class RefreshAddressEvent(val value: String = "")
