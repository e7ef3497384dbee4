package com.gartetix.lib_base.event

/**
 * Wraps any payload; the default is a new Any, so two defaulted instances never compare equal.
 */
data class SpreadRefreshEvent constructor(val data: Any = Any())
