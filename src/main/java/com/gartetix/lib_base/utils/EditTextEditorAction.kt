package com.gartetix.lib_base.utils

import android.view.KeyEvent
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.callback.CallBackListener

/**
 * The keyboard's action key of a search field: hands the trimmed text to the listener and
 * closes the keyboard, or shows the hint when the field is empty.
 */
class EditTextEditorAction : TextView.OnEditorActionListener {

    private var listener: CallBackListener? = null
    private var hint = "请输入搜索内容"

    fun setListener(listener: CallBackListener, hint: String = this.hint): EditTextEditorAction {
        this.listener = listener
        this.hint = hint
        return this
    }

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // A hardware enter sends its key up as well: only the down (or the IME action) counts.
        if (event != null && event.action != KeyEvent.ACTION_DOWN) return true
        val text = v.text.toString().trim()
        if (text.isEmpty()) {
            ToastUtils.showShort(hint)
        } else {
            KeyboardUtils.hideSoftInput(v)
            listener?.onListener(text)
        }
        return true
    }
}
