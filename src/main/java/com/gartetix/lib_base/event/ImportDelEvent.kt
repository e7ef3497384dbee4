package com.gartetix.lib_base.event

/** Rows of the search record id were imported; number is how many rows it has left. */
class ImportDelEvent(val id: Int, val number: Int)
