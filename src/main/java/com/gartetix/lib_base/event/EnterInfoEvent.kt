package com.gartetix.lib_base.event

/** Text entered on the input screen; type names the screen that asked for it. */
class EnterInfoEvent(val type: String?, val data: Any)
