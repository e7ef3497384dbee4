/*
 * Holds one read-only string, empty unless given; two instances are never equal by content.
 */
package com.gartetix.lib_base.event

class DYAccessTokenEvent constructor(val value: String = "")
