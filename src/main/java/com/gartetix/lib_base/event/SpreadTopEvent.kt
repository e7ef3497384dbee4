package com.gartetix.lib_base.event

/**
 * Data class with a mutable string defaulting to empty; equal strings make equal events.
 */
data class SpreadTopEvent(var value: String = "")
