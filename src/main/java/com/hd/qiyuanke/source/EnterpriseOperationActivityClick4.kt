/*
 * Opens an input-confirm popup that asks for an export quantity when the target view is clicked,
 * throttled per view, and keeps the popup in owner.show. The entered text goes to an
 * addListenerFourInputListener bound to the owner.
 */
package com.hd.qiyuanke.source

import android.view.View
import android.widget.Checkable
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.lxj.xpopup.XPopup

class EnterpriseOperationActivityClick4(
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
            // The popup is stored in owner.show so other code can reach it later. Because
            // autoDismiss(false) is set below, it stays open after confirm until something closes
            // it. Its width is capped at screen width minus 80dp.
            owner.show = XPopup.Builder(owner.mContext)
                .maxWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(80f))  //最大宽度尺寸
                .hasStatusBarShadow(false) //是否显示状态栏阴影
                .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                .autoOpenSoftInput(true)  //是否自动弹起输入法
                .autoDismiss(false)       //操作完毕后是否自动关闭弹窗
                .asInputConfirm(
                    "数量",
                    null,
                    null,
                    "请输入导出数量",
                    2,
                    addListenerFourInputListener(owner),
                )
                .show()
        }
    }
}
