/*
 * Passes the field's whole current text to a CallBackListener once each edit has been applied,
 * rather than the changed range.
 */
package com.gartetix.lib_base.utils

import android.text.Editable
import android.text.TextWatcher
import com.gartetix.lib_base.callback.CallBackListener

/** Hands the field's text to the listener after each change. */
class EditTextTextWatcher : TextWatcher {

    private var listener: CallBackListener? = null

    fun setListener(listener: CallBackListener): EditTextTextWatcher {
        this.listener = listener
        return this
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // A null Editable is sent on as an empty string, so the listener never receives null.
        listener?.onListener(s?.toString() ?: "")
    }
}
