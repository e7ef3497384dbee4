package com.hd.qiyuanke.source

import android.view.View

/** Hides the view and frees its space. */
fun View.gone() {
    visibility = View.GONE
}

/** Shows the view. */
fun View.visible() {
    visibility = View.VISIBLE
}

/**
 * Name of the id of the check box for export column [this] (titled [title] in
 * EnterpriseOperationActivity.mPhoneTitleData): activity_source_operate holds sourceColumn0 to
 * sourceColumn25.
 */
fun Int.formatForType(@Suppress("UNUSED_PARAMETER") title: String): String = "sourceColumn$this"
