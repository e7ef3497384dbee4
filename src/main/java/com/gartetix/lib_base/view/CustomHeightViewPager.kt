package com.gartetix.lib_base.view

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager as high as its current page, so it can sit in a scrolling screen; resetHeight
 * switches to another page's height.
 */
class CustomHeightViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    private var heights = IntArray(0)
    private var current = 0

    /** Keeps one height per page. */
    fun initIndexList(count: Int) {
        heights = IntArray(count)
    }

    fun resetHeight(position: Int) {
        current = position
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        val pageWidth = MeasureSpec.getSize(widthMeasureSpec)
        var tallest = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.measure(widthMeasureSpec, unspecified)
            tallest = maxOf(tallest, child.measuredHeight)
            // Laid out pages sit side by side, one page width apart.
            val page = if (pageWidth > 0) child.left / pageWidth else -1
            if (page in heights.indices) heights[page] = child.measuredHeight
        }
        val height = heights.getOrNull(current)?.takeIf { it > 0 } ?: tallest
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
    }
}
