package com.gartetix.lib_base.callback

/** Hands a result of a known type back to the caller. */
fun interface CallBackDataListener<in T> {
    fun onListener(result: T)
}
