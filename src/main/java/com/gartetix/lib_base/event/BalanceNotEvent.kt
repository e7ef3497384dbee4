package com.gartetix.lib_base.event

/** Posted when the server answers 1302: the balance is too low. */
class BalanceNotEvent constructor(val value: String = "")
