/*
 * Opens a centred, single-use pick list of the owner's enterprise types when the target view is
 * clicked, with clicks throttled per view; the entries come from owner.enterpriseTypeData and the
 * choice goes to an EnterpriseSelectListener bound to the same activity.
 */
package com.hd.qiyuanke.source

import android.view.View
import android.widget.Checkable
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.lxj.xpopup.XPopup

class EnterpriseOperationActivityClick1(
    private val targetView: View,
    private val time: Long,
    private val owner: EnterpriseOperationActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        //大于n秒才执行一次点击事件。首次执行
        val currentTime = System.currentTimeMillis()
        val lastClickTime = targetView.getLastClickTime()
        // Runs only when more than time ms have passed since the stored click time, so with time
        // 1000 and a last click at 5000 a click at 5800 is dropped and one at 6001 runs; Checkable
        // views skip this check and run on every click.
        if ((currentTime - lastClickTime > time) || targetView is Checkable) {
            targetView.setLastClickTime(currentTime)
            // The popup is capped at screen height minus 100dp and screen width minus 140dp.
            XPopup.Builder(owner.mContext)
                .maxHeight(ScreenUtils.getScreenHeight() - SizeUtils.dp2px(100f)) //最大高度尺寸
                .maxWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(140f)) //最大宽度尺寸
                .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                .asCenterList(
                    "请选择",
                    owner.enterpriseTypeData,
                    EnterpriseSelectListener(owner)
                )
                .show()
        }
    }
}
