/*
 * A centered popup that holds a NumberProgressBar whose value is set from outside through
 * setProgress.
 */
package com.hd.qiyuanke.updata

import android.annotation.SuppressLint
import android.content.Context
import com.gartetix.lib_base.utils.updata.NumberProgressBar
import com.hd.qiyuanke.R
import com.lxj.xpopup.core.CenterPopupView

@SuppressLint("ViewConstructor")
class UpDataProgressPopupWindow(context: Context) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.update_progress_layout
    }

    override fun onCreate() {
        super.onCreate()
    }

    /**
     * Called with no argument, it resets the bar to 0; the view is looked up on each call.
     */
    fun setProgress(progress: Int = 0) {
        findViewById<NumberProgressBar>(R.id.number_progress).progress = progress
    }
}
