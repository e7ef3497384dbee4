package com.gartetix.lib_base.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** A panel that takes the taps on it, so they do not reach the layout behind it. */
class LimitLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    init {
        isClickable = true
    }
}
