package com.gartetix.lib_base.event

/** A payment went through. */
class PaySuccessEvent
