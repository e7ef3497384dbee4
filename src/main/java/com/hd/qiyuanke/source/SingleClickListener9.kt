/*
 * Launches SourceOperateCoroutine9 for the activity when its LinearLayout is clicked, dropping
 * clicks within time milliseconds of the last accepted one.
 */
package com.hd.qiyuanke.source

import android.view.View
import android.widget.Checkable
import android.widget.LinearLayout

import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SingleClickListener9(
    private val singleClickView: View,
    private val time: Long,
    private val activity: SourceOperateActivity
) :View.OnClickListener{
    override fun onClick(v: View?) {
        val currentTimeMillis = System.currentTimeMillis()
        val diff = currentTimeMillis - singleClickView.getLastClickTime()
        if (diff > time || singleClickView is Checkable) {
            singleClickView.setLastClickTime(currentTimeMillis)
            // The cast only checks that the view is a LinearLayout and throws otherwise; the
            // coroutine then starts in a newly created main-dispatcher scope.
            singleClickView as LinearLayout
            CoroutineScope(Dispatchers.Main).launch(block =  SourceOperateCoroutine9(activity))
        }
    }




}
