/*
 * Carries one read-only string; as a plain class, equality is by identity.
 */
package com.gartetix.lib_base.event

class TokenFailureEvent(val value: String = "")
