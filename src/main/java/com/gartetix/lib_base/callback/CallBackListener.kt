package com.gartetix.lib_base.callback

/** Hands a result of any type back to the caller (dialogs, pickers, uploads). */
fun interface CallBackListener {
    fun onListener(result: Any)
}
