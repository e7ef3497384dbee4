/*
 * Works out whether every company in a list is checked, sets the select-all box to match, then
 * closes the loading dialog.
 */
package com.hd.qiyuanke.source

import android.widget.CheckBox
import com.gartetix.lib_base.bean.CompanySearchBean
import com.hd.qiyuanke.R
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CountUncheckedTask(
    private val list: List<CompanySearchBean.Data>,
    private val count: Ref.IntRef,
    private val activity: EnterpriseOperationActivity
) {

    fun run() {
        // Stops at the first unchecked item; only whether any exists matters
        for (item in list) {
            if (!item.isCheck) {
                // Example: with three items all checked, count stays 0 and the box is ticked; a
                // single unchecked item makes count 1 and unticks it.
                count.element++
                break
            }
        }
        // The view work is posted to the main thread, so run itself may be called from a
        // background thread.
        CoroutineScope(Dispatchers.Main).launch {
            activity.findViewById<CheckBox>(R.id.allContactsSelect).isChecked =
                count.element == 0
            activity.dismissLoadingDialog()
        }
    }

}
