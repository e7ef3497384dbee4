/*
 * Toggles the activity's export-count input bar when the bound view is clicked. After the time-gap
 * check and a true AppCommon.hintPrivilege(), it clears every item's check mark and both
 * select-all boxes. It then uses the current visibility of selectInputLine to pick the direction,
 * and sets the adapter's check flag and the quantity prompt text to match. Unlike the bulk-SMS
 * toggle, the state read here lives in the layout, not in the adapter.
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

/**
 * 导出
 */
class AddListenerSingleClick2 : View.OnClickListener {
    private var time: Long
    private var thisSingleClick:View //这里声明变量保存当前View
    private var activity:SourceOperateActivity

    constructor(thisSingleClick:View, time: Long, activity:SourceOperateActivity) { //通过构造方法给This赋值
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

            if (AppCommon.hintPrivilege()){
                for (sonBean in activity.sourceRegulateOperationAdapter.data) {
                    sonBean.isCheck = false
                }
                activity.findViewById<CheckBox>(R.id.allSelect).isChecked = false
                activity.findViewById<CheckBox>(R.id.allContactsSelect).isChecked = false
                // If the input bar is visible, normalLine is shown again and the flag is set
                // false. If it is hidden, only selectInputLine is shown and the flag is set true.
                // allSelectLine is hidden both ways.
                if (activity.findViewById<LinearLayout>(R.id.selectInputLine).visibility == View.VISIBLE) {
                    activity.findViewById<LinearLayout>(R.id.normalLine).visibility = View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.allSelectLine).visibility = View.GONE
                    activity.findViewById<LinearLayout>(R.id.selectInputLine).visibility = View.GONE
                    activity.sourceRegulateOperationAdapter.setCheckBoolean(false)
                    // The same prompt text is written in both branches, so the label reads the
                    // same whether the bar opens or closes.
                    activity.findViewById<TextView>(R.id.importContactsQuantity).text = "请输入导出数量"
                } else {
                    activity.findViewById<LinearLayout>(R.id.normalLine).visibility = View.GONE
                    activity.findViewById<LinearLayout>(R.id.allSelectLine).visibility = View.GONE
                    activity.findViewById<LinearLayout>(R.id.selectInputLine).visibility = View.VISIBLE
                    activity.sourceRegulateOperationAdapter.setCheckBoolean(true)
                    activity.findViewById<TextView>(R.id.importContactsQuantity).text = "请输入导出数量"
                }
            }

        }
    }
}
