/*
 * Holds a read-only string, empty unless passed; instances compare by identity.
 */
package com.gartetix.lib_base.event

class KSTokenFailureEvent constructor(val value: String = "")
