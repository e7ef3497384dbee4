package com.gartetix.lib_base.event

/** A keyword picked on the search screen; type tells which search it belongs to. */
class InputDataEvent(val type: Int, val data: Any)
