/*
 * Wraps a single string, default empty; not a data class, so it has no value-based equals.
 */
package com.gartetix.lib_base.event

class DYQRCodeEvent constructor(val value: String = "")
