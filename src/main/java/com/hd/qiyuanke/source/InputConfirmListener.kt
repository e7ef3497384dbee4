/*
 * Checks the export quantity typed into an input popup. When it passes, the quantity is stored on
 * the activity, shown in the label, and the popup is closed.
 */
package com.hd.qiyuanke.source

import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.hd.qiyuanke.R
import com.lxj.xpopup.interfaces.OnInputConfirmListener

class InputConfirmListener(
    private val activity: EnterpriseOperationActivity
) : OnInputConfirmListener {

    override fun onConfirm(text: String) {
        // Non-numeric or empty input shows a toast and keeps the popup open, with quantity
        // unchanged.
        val num = text.toIntOrNull() ?: run {
            ToastUtils.showShort("请输入有效的数量")
            return
        }
        // type picks the list that caps the quantity. For example, with type 1 and 20 entries in
        // allPhoneDetail, 30 is rejected and 20 is accepted. Any other type skips the cap.
        when (activity.type) {
            0 -> {
                if (num > activity.allPhoneNameDetail.size) {
                    ToastUtils.showShort("输入的数量超过检索数量")
                    return
                }
            }
            1 -> {
                if (num > activity.allPhoneDetail.size) {
                    ToastUtils.showShort("输入的数量超过检索数量")
                    return
                }
            }
            2 -> {
                if (num > activity.allPlaneDetail.size) {
                    ToastUtils.showShort("输入的数量超过检索数量")
                    return
                }
            }
        }
        activity.quantity = num
        activity.findViewById<TextView>(R.id.importContactsQuantity).text =
            ("导出数量$text")
        activity.show?.dismiss()
    }
}
