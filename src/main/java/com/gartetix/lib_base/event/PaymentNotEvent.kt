/*
 * Data class with one mutable Int that starts at 1; equal values compare equal.
 */
package com.gartetix.lib_base.event

data class PaymentNotEvent(var value: Int = 1)
