package com.gartetix.lib_base.utils

/** Guards list-item clicks that have no view of their own to throttle. */
object CheckDoubleUtils {

    private var lastClickTime = 0L

    /** true when the last accepted click is more than delay ms ago; that click is then accepted. */
    @JvmStatic
    @JvmOverloads
    fun isFastClick(delay: Long = 500): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastClickTime <= delay) return false
        lastClickTime = now
        return true
    }
}
