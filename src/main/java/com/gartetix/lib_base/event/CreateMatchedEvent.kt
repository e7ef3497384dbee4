package com.gartetix.lib_base.event

/** Words entered for a merchant task: type is "matched" or "shield". */
class CreateMatchedEvent(val type: String, val value: String)
