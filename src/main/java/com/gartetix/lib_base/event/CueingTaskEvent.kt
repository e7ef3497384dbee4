/*
 * Carries one string, empty by default; as a plain class, equality is by identity, not value.
 */
package com.gartetix.lib_base.event

class CueingTaskEvent constructor(val value: String = "")
