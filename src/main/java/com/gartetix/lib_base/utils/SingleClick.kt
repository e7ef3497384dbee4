package com.gartetix.lib_base.utils

import android.view.View
import android.widget.Checkable
import com.gartetix.lib_base.R

/** Time of the view's last accepted click, kept in the view's tags; 0 before the first. */
fun View.getLastClickTime(): Long = getTag(R.id.lib_base_last_click_time) as? Long ?: 0L

fun View.setLastClickTime(time: Long) = setTag(R.id.lib_base_last_click_time, time)

/**
 * Runs block on a click unless the view's last accepted click is at most time ms ago. Checkable
 * views pass on every click, so each toggle counts.
 */
inline fun <T : View> T.singleClick(time: Long = 500, crossinline block: (T) -> Unit) {
    setOnClickListener {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - getLastClickTime() > time || this is Checkable) {
            setLastClickTime(currentTimeMillis)
            block(this)
        }
    }
}
