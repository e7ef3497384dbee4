/*
 * Toggles the owner activity's export-count input bar when the target view is clicked, behind the
 * same per-view throttle and the AppCommon.hintPrivilege() gate. Each accepted click clears all
 * item check flags and both select-all boxes. It then checks whether selectInputLine is visible:
 * if it is, it returns to the normal bar with check mode off; if not, it shows the input bar with
 * check mode on.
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

class EnterpriseOperationActivityClick3(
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
            if (AppCommon.hintPrivilege()) {
                owner.sourceRegulateOperationAdapter.data.forEach {
                    it.isCheck = false
                }
                owner.findViewById<CheckBox>(R.id.allSelect).isChecked = false
                owner.findViewById<CheckBox>(R.id.allContactsSelect).isChecked = false
                // The branch is chosen from this view's visibility, not from the adapter's check
                // flag, so the bar and the adapter mode have to change together.
                if (owner.findViewById<LinearLayout>(R.id.selectInputLine).visibility == View.VISIBLE) {
                    owner.findViewById<LinearLayout>(R.id.normalLine).visibility = View.VISIBLE
                    // allSelectLine is hidden in both branches; only normalLine and
                    // selectInputLine swap places.
                    owner.findViewById<LinearLayout>(R.id.allSelectLine).visibility = View.GONE
                    owner.findViewById<LinearLayout>(R.id.selectInputLine).visibility = View.GONE
                    owner.sourceRegulateOperationAdapter.setCheckBoolean(false)
                    // Both branches reset the quantity field to the same prompt, so any count
                    // shown earlier is cleared whichever way the toggle goes.
                    owner.findViewById<TextView>(R.id.importContactsQuantity).text = "请输入导出数量"
                } else {
                    owner.findViewById<LinearLayout>(R.id.normalLine).visibility = View.GONE
                    owner.findViewById<LinearLayout>(R.id.allSelectLine).visibility = View.GONE
                    owner.findViewById<LinearLayout>(R.id.selectInputLine).visibility = View.VISIBLE
                    owner.sourceRegulateOperationAdapter.setCheckBoolean(true)
                    owner.findViewById<TextView>(R.id.importContactsQuantity).text = "请输入导出数量"
                }
            }

        }
    }
}
