/*
 * Carries one string, empty by default; equality is by reference only.
 */
package com.gartetix.lib_base.event

class DYTokenFailureEvent constructor(val value: String = "")
