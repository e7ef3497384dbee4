package com.gartetix.lib_base.view

import android.content.Context
import android.graphics.Color
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text shown in at most maxLines lines, cut with "…" and a "展开" link (or the close image)
 * when it is longer; the link shows the whole text with a "收起" link (or the expand image).
 * A tap on the link sets initCloseEnd, so the list's own click on the text can tell it apart.
 */
class ExpandTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    /** Set when the expand or close link was tapped; the list's click handler clears it. */
    var initCloseEnd = false

    /** true shows the whole text. */
    var isShow = false
        set(value) {
            field = value
            render()
        }

    private var closeText: CharSequence = ""
    private var measureWidth = 0
    private var collapsedLines = maxLines.takeIf { it > 0 } ?: Int.MAX_VALUE
    private var appendText = true
    private var expandRes = 0
    private var closeRes = 0

    /** The width the text is laid out in, known before the view is measured (list rows). */
    fun initWidth(width: Int) {
        measureWidth = width
    }

    override fun setMaxLines(maxLines: Int) {
        collapsedLines = maxLines
        super.setMaxLines(maxLines)
    }

    /** true ends the text with the words 展开/收起, false with the images. */
    fun setAppendText(appendText: Boolean) {
        this.appendText = appendText
    }

    /** The image after the whole text, that closes it. */
    fun setExpandRes(resId: Int) {
        expandRes = resId
    }

    /** The image after the cut text, that expands it. */
    fun setCloseRes(resId: Int) {
        closeRes = resId
    }

    /** The text, shown cut. */
    fun setCloseText(text: CharSequence?) {
        closeText = text ?: ""
        isShow = false
    }

    private fun render() {
        val width = if (measureWidth > 0) measureWidth else width - paddingLeft - paddingRight
        if (width <= 0 || collapsedLines == Int.MAX_VALUE || lineCount(closeText, width) <= collapsedLines) {
            super.setMaxLines(collapsedLines)
            text = closeText
            return
        }
        val result = SpannableStringBuilder()
        if (isShow) {
            super.setMaxLines(Int.MAX_VALUE)
            result.append(closeText).append(link("收起", expandRes))
        } else {
            super.setMaxLines(collapsedLines)
            val tail = link("展开", closeRes)
            var end = layout(closeText, width).getLineEnd(collapsedLines - 1)
            while (end > 0 && lineCount(SpannableStringBuilder(closeText.subSequence(0, end)).append("…").append(tail), width) > collapsedLines) {
                end--
            }
            result.append(closeText.subSequence(0, end)).append("…").append(tail)
        }
        text = result
        movementMethod = LinkMovementMethod.getInstance()
    }

    /** The words (appendText) or the image, tappable; nothing without an image. */
    private fun link(words: String, imageRes: Int): CharSequence {
        val span = SpannableStringBuilder(if (appendText) words else if (imageRes != 0) " " else "")
        if (span.isEmpty()) return span
        if (!appendText) span.setSpan(ImageSpan(context, imageRes), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                initCloseEnd = true
                isShow = !isShow
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#2F6BFF")
            }
        }, 0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return span
    }

    private fun layout(text: CharSequence, width: Int): Layout =
        StaticLayout.Builder.obtain(text, 0, text.length, paint, width)
            .setLineSpacing(lineSpacingExtra, lineSpacingMultiplier).setIncludePad(includeFontPadding).build()

    private fun lineCount(text: CharSequence, width: Int) = layout(text, width).lineCount
}
