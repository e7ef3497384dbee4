package com.gartetix.lib_base.event

/** A message about a video push, shown to the user. */
class DouYinPushEvent(val value: String)
