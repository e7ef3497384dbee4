/*
 * Switches the activity into or out of bulk-SMS selection when the bound view is clicked. A
 * debounced click, once AppCommon.hintPrivilege() returns true, sets the activity's operation code
 * and relabels importSel. It then clears every item's check mark and both select-all boxes. Last,
 * it flips the adapter's checkBoolean flag and the matching bar visibility. The adapter flag is
 * the only state read to decide the direction.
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
 * 群发短信
 */
class AddListenerSingleClick10 : View.OnClickListener {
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
            // The time is recorded before the privilege check, so a refused click still starts a
            // new waiting period.
            thisSingleClick.setLastClickTime(currentTime)
            if (AppCommon.hintPrivilege()){
                activity.operation = 2
                val importSel = activity.findViewById<TextView>(R.id.importSel)
                importSel.text = "群发短信"
                // Selections are cleared in both directions, so entering or leaving this state
                // always starts with nothing checked.
                for (sonBean in activity.sourceRegulateOperationAdapter.data) {
                    sonBean.isCheck = false
                }
                activity.findViewById<CheckBox>(R.id.allSelect).isChecked = false
                activity.findViewById<CheckBox>(R.id.allContactsSelect).isChecked = false
                // When checkBoolean is true, it is reset to false and normalLine is shown.
                // Otherwise it is set to true and allSelectLine is shown. selectInputLine is
                // hidden in both cases.
                if (activity.sourceRegulateOperationAdapter.checkBoolean) {
                    activity.findViewById<LinearLayout>(R.id.normalLine).visibility = View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.allSelectLine).visibility = View.GONE
                    activity.findViewById<LinearLayout>(R.id.selectInputLine).visibility = View.GONE
                    activity.sourceRegulateOperationAdapter.checkBoolean = false
                } else {
                    activity.findViewById<LinearLayout>(R.id.normalLine).visibility = View.GONE
                    activity.findViewById<LinearLayout>(R.id.allSelectLine).visibility = View.VISIBLE
                    activity.findViewById<LinearLayout>(R.id.selectInputLine).visibility = View.GONE
                    activity.sourceRegulateOperationAdapter.checkBoolean = true
                }
            }

        }
    }
}
