package com.gartetix.lib_base.event

/**
 * Data class holding one mutable Int, which is 1 unless given.
 */
data class SpreadPublishCardEvent(var value: Int = 1)
