/*
 * Shows a centred, single-use list of three number kinds (all, mobile, landline) when the target
 * view is clicked, throttled to one click per time ms. The pick goes to a TypeSelectListener bound
 * to the owner.
 */
package com.hd.qiyuanke.source

import android.view.View
import android.widget.Checkable
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.lxj.xpopup.XPopup

class EnterpriseOperationActivityClick2(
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
            // Only the width is capped, at screen width minus 140dp; the height is left to the
            // popup's own default.
            XPopup.Builder(owner.mContext)
                .maxWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(140f)) //最大宽度尺寸
                .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                .asCenterList(
                    "请选择",
                    arrayOf("全部号码", "手机号码", "座机号码"),
                    TypeSelectListener(owner)
                )
                .show()
        }
    }
}
