package com.gartetix.lib_base.event

/**
 * Data class with one mutable string, empty by default, compared by value.
 */
data class SpreadDeleteEvent(var value: String = "")
