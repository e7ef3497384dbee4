/*
 * Makes a select-all CheckBox set the check state of every row in the source list, then redraws
 * the list through its adapter.
 */
package com.hd.qiyuanke.source

import android.view.View
import android.widget.CheckBox
import android.widget.Checkable

import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime

class SingleClickListener6(
    private val singleClickView: View,
    private val time: Long,
    private val activity: SourceOperateActivity
) :View.OnClickListener{
    override fun onClick(v: View?) {
        val currentTimeMillis = System.currentTimeMillis()
        val diff = currentTimeMillis - singleClickView.getLastClickTime()
        if (diff > time || singleClickView is Checkable) {
            singleClickView.setLastClickTime(currentTimeMillis)
            // The view must be a CheckBox. Its checked state after the click is copied into every
            // item's isCheck, and notifyDataSetChanged redraws all rows because any of them may
            // have changed.
            singleClickView as CheckBox
            activity.apply {
                sourceRegulateOperationAdapter.data.forEach {
                    it.isCheck = singleClickView.isChecked
                }
                sourceRegulateOperationAdapter.notifyDataSetChanged()

            }
        }
    }




}
