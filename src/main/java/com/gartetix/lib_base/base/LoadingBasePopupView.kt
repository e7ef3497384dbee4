/*
 * Shows a centered loading popup with a progress text and a number text. The constructor's content
 * fills the progress text on creation, and setProgress and setNumber replace either text later,
 * returning the popup so calls chain.
 */
package com.gartetix.lib_base.base

import android.content.Context
import android.widget.TextView
import com.gartetix.lib_base.R
import com.lxj.xpopup.core.CenterPopupView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** 加载中弹窗，可在主线程更新进度与数量文本 */
class LoadingBasePopupView(context: Context, content:String="正在加载...") : CenterPopupView(context) {

    val content = content
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_loading_popup
    }

    fun setProgress(progress: String): LoadingBasePopupView {
        // A new main-dispatcher coroutine per call lets any thread call this, and the write
        // happens when that coroutine runs.
        CoroutineScope(Dispatchers.Main).launch {
            findViewById<TextView>(R.id.tvBaseProgress).text = progress
        }
        return this
    }

    fun setNumber(number: String): LoadingBasePopupView {
        CoroutineScope(Dispatchers.Main).launch {
            val tvProgress = findViewById<TextView>(R.id.tvBaseNumber)
            tvProgress.text = number
        }
        return this
    }

    override fun onCreate() {
        super.onCreate()
        CoroutineScope(Dispatchers.Main).launch {
            // Empty content keeps the layout's own text.
            if (content.isNotEmpty()) {
                findViewById<TextView>(R.id.tvBaseProgress)?.let {
                    it.text = content
                }
            }

        }
    }

}
