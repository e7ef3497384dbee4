/*
 * Sets isCheck on each adapter row to the checkbox's new state and redraws the whole list with
 * notifyDataSetChanged.
 */
package com.hd.qiyuanke.source

import android.view.View
import android.widget.CheckBox
import android.widget.Checkable
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime

internal class SelectAllClickListener(private val clickedView: View, private val minInterval:Long, private val activity: EnterpriseOperationActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val currentClickTime = System.currentTimeMillis()
        // Any CheckBox passes the Checkable test, so the minInterval gap never blocks it; a view
        // that is not a CheckBox would fail the cast two lines below.
        if (currentClickTime - clickedView.getLastClickTime() > minInterval || clickedView is Checkable) {
            clickedView.setLastClickTime(currentClickTime)
            val cb = clickedView as CheckBox
            for (d in ( activity.sourceRegulateOperationAdapter.data)){
                d.isCheck = cb.isChecked
            }
            activity.sourceRegulateOperationAdapter.notifyDataSetChanged()

        }
    }
}
