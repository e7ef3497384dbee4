/*
 * Opens a keyboard-focused input dialog for the export quantity when the bound view is clicked,
 * debounced by the stored view's last-click time. The confirmed text goes to AddListener3Listener,
 * which is built around the activity.
 */
package com.hd.qiyuanke.source

import android.view.View
import android.widget.Checkable
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.lxj.xpopup.XPopup

/**
 * 输入导出数量
 */
class AddListenerSingleClick3 : View.OnClickListener {

    private var time: Long
    private var thisSingleClick:View //这里声明变量保存当前View
    private var activity:SourceOperateActivity

    constructor( thisSingleClick:View,
                 time: Long,
                 activity:SourceOperateActivity) { //通过构造方法给This赋值
        this.thisSingleClick = thisSingleClick
        this.time = time
        this.activity = activity
    }

    override fun onClick(p0: View?) {
        val currentTime = System.currentTimeMillis()
        //防重复点击事件
        if (currentTime - thisSingleClick.getLastClickTime() > time
            || thisSingleClick is Checkable
        ) {
            thisSingleClick.setLastClickTime(currentTime)
            // autoDismiss(false) leaves the dialog open after confirm, and the reference stored in
            // activity.show lets other code reach it once this method has returned. The width is
            // capped at screen width minus 80dp.
            activity.show = XPopup.Builder(activity.mContext)
                .maxWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(80f))
                .hasStatusBarShadow(false)
                .isDestroyOnDismiss(true)
                .autoOpenSoftInput(true)
                .autoDismiss(false)
                .asInputConfirm(
                    "数量", null, null,
                    "请输入导出数量",
                    2, AddListener3Listener(
                        activity
                    )
                ).show()
        }
    }
}
