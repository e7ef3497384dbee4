/*
 * Opens a centered list popup of the activity's phone types when the bound view is clicked, and
 * ignores repeat clicks that come too soon. The click check reads and writes the last-click time
 * on the stored view, not on the view passed to onClick.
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
 * 点击弹出号码类型选择列表
 */
class AddListenerSingleClick1 : View.OnClickListener {
    /**
     * Minimum gap in milliseconds between two accepted clicks. The elapsed time must be strictly
     * greater than this value.
     */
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

    /**
     * Example: with time 500, a last click at 1000 and a new click at 1400, the gap is 400, which
     * is not above 500, so nothing opens. Checkable views skip the gap check.
     */
    override fun onClick(p0: View?) {
        val currentTime = System.currentTimeMillis()
        //防重复点击事件
        if (currentTime - thisSingleClick.getLastClickTime() > time
            || thisSingleClick is Checkable
        ) {
            thisSingleClick.setLastClickTime(currentTime)
            // The list is capped at screen width minus 140dp and shows activity.phoneType. The
            // choice is handled by SourceOperateSelectListener.
            XPopup.Builder(activity.mContext)
                .maxWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(140f))
                .isDestroyOnDismiss(true)
                .asCenterList(
                    "请选择",
                    activity.phoneType,
                    SourceOperateSelectListener(activity)
                )
                .show()
        }
    }
}
