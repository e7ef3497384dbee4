/*
 * Switches the owner activity into or out of selection mode and sets the importSel label to the
 * mass-texting wording when the target view is clicked, once the privilege check passes. Each
 * accepted click clears every adapter item's check flag and both select-all boxes. It then reads
 * the adapter's current check mode, swaps between the normal bar and the select-all bar, and flips
 * that mode.
 */
package com.hd.qiyuanke.source

import android.view.View
import android.widget.CheckBox
import android.widget.Checkable
import android.widget.LinearLayout
import android.widget.TextView
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.R

class EnterpriseOperationActivityClick11(
    private val targetView: View,
    private val time: Long,
    private val owner: EnterpriseOperationActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        //大于n秒才执行一次点击事件。首次执行
        val currentTime = System.currentTimeMillis()
        val lastClickTime = targetView.getLastClickTime()
        if ((currentTime - lastClickTime > time) || targetView is Checkable) {
            targetView.setLastClickTime(currentTime)
            // Nothing changes, including the operation code and the label, unless
            // AppCommon.hintPrivilege() returns true.
            if (AppCommon.hintPrivilege()) {
                // Operation 2 is set on every accepted click, including the one that leaves
                // selection mode.
                owner.operation = 2
                owner.findViewById<TextView>(R.id.importSel).text = "群发短信"

                // Flags are reset before the mode flips, so both entering and leaving selection
                // start with nothing chosen.
                owner.sourceRegulateOperationAdapter.data.forEach {
                    it.isCheck = false
                }
                owner.findViewById<CheckBox>(R.id.allSelect).isChecked = false
                owner.findViewById<CheckBox>(R.id.allContactsSelect).isChecked = false
                // If the adapter is already in check mode, show the normal bar and turn check mode
                // off; otherwise show the select-all bar and turn it on. The count input bar is
                // hidden in both branches.
                if (owner.sourceRegulateOperationAdapter.getCheckBoolean()) {
                    owner.findViewById<LinearLayout>(R.id.normalLine).visibility = View.VISIBLE
                    owner.findViewById<LinearLayout>(R.id.allSelectLine).visibility = View.GONE
                    owner.findViewById<LinearLayout>(R.id.selectInputLine).visibility = View.GONE
                    owner.sourceRegulateOperationAdapter.setCheckBoolean(false)
                } else {
                    owner.findViewById<LinearLayout>(R.id.normalLine).visibility = View.GONE
                    owner.findViewById<LinearLayout>(R.id.allSelectLine).visibility = View.VISIBLE
                    owner.findViewById<LinearLayout>(R.id.selectInputLine).visibility = View.GONE
                    owner.sourceRegulateOperationAdapter.setCheckBoolean(true)
                }
            }

        }
    }
}
