package com.gartetix.lib_base.event

/** The user logged in. */
class LoginSuccessEvent
