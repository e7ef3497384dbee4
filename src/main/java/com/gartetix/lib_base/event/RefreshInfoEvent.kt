package com.gartetix.lib_base.event

/**
 * Pairs a type string with any payload; each default payload is a fresh Any, so two defaulted
 * instances differ.
 */
data class RefreshInfoEvent(
    val type: String = "", val data: Any = Any()
)
