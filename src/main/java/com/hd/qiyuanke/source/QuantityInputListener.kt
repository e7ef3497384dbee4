/*
 * Checks the quantity typed into an input popup and stores it on the activity. The text must parse
 * as an integer. For activity types 0, 1 and 2 it also must not exceed the matching detail list.
 * On success it updates the quantity label and dismisses the popup.
 */
package com.hd.qiyuanke.source

import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.hd.qiyuanke.R
import com.lxj.xpopup.interfaces.OnInputConfirmListener

class QuantityInputListener(private val activity: SourceOperateActivity) : OnInputConfirmListener{
    override fun onConfirm(text: String) {
        // Non-numeric input such as "abc" shows a toast and leaves the popup open.
        val quantity = text.toIntOrNull() ?: run {
            ToastUtils.showShort("请输入有效的数量")
            return
        }
        // Types other than 0, 1 and 2 match no branch and skip the size check.
        when(activity.type){
            // run is inline, so each return here exits onConfirm itself. For example, entering 5
            // with 3 entries stops before the quantity is saved.
            0 -> run {
                if (quantity > activity.allPhoneNameDetail.size){
                    ToastUtils.showShort("输入的数量超过检索数量")
                    return
                }
            }
            1 -> run {
                if (quantity > activity.allPhoneDetail.size){
                    ToastUtils.showShort("输入的数量超过检索数量")
                    return
                }
            }
            2 -> run {
                if (quantity > activity.allPlaneDetail.size){
                    ToastUtils.showShort("输入的数量超过检索数量")
                    return
                }
            }
        }
        activity.quantity = quantity
        activity.findViewById<TextView>(R.id.importContactsQuantity).text = "导出数量$text"
        activity.show?.dismiss()
    }
}
