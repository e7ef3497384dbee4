package com.gartetix.lib_base.utils

import android.content.Context
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent

/** Lays a list's items out in rows from the left, wrapping to a new row when one is full (tags). */
class FlexboxLayoutUtils(context: Context) : FlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP) {
    init {
        justifyContent = JustifyContent.FLEX_START
    }
}
