/*
 * Asks the activity to recheck permissions when the bound view is clicked, once the click passes
 * the time-gap check and AppCommon.hintPrivilege() returns true.
 */
package com.hd.qiyuanke.source

import android.view.View
import android.widget.Checkable
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.hd.qiyuanke.AppCommon

/**
 * 重新检查权限
 */
class AddListenerSingleClick11 : View.OnClickListener {
    private var time: Long
    private var thisSingleClick:View //这里声明变量保存当前View
    private var activity:SourceOperateActivity
    constructor( thisSingleClick:View,
                 time: Long, activity:SourceOperateActivity) { //通过构造方法给This赋值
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
            // The time is stored before the privilege check, so even a click that ends up calling
            // nothing resets the waiting period.
            thisSingleClick.setLastClickTime(currentTime)
            if (AppCommon.hintPrivilege()){
                activity.recheckPermissions()
            }
        }
    }
}
