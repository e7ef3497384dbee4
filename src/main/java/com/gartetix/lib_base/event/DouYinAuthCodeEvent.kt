package com.gartetix.lib_base.event

/** The Douyin authorization came back. */
class DouYinAuthCodeEvent
