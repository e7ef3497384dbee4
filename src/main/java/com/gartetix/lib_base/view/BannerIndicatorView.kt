package com.gartetix.lib_base.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.blankj.utilcode.util.SizeUtils

/** A row of dots under a banner or pager: one per page, the current one long and dark. */
class BannerIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var selected = 0

    init {
        orientation = HORIZONTAL
    }

    /** Shows count dots with the first one current. */
    fun initIndicatorCount(count: Int) {
        removeAllViews()
        repeat(count) { addView(View(context)) }
        changeIndicator(0)
    }

    fun changeIndicator(position: Int) {
        selected = position
        for (i in 0 until childCount) {
            val dot = getChildAt(i)
            val current = i == selected
            dot.background = GradientDrawable().apply {
                cornerRadius = SizeUtils.dp2px(3f).toFloat()
                setColor(Color.parseColor(if (current) "#2F6BFF" else "#D5D8DE"))
            }
            dot.layoutParams = LayoutParams(SizeUtils.dp2px(if (current) 14f else 6f), SizeUtils.dp2px(6f)).apply {
                marginStart = if (i == 0) 0 else SizeUtils.dp2px(4f)
            }
        }
    }
}
