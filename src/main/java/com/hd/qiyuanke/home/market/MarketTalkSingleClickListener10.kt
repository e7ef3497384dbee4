/*
 * Handles batch import after a debounced click and a passing AppCommon.hintPrivilege() check. It
 * gathers every ticked row from marketTalkAdapter and hands the rows to activity.postSearchAdd. An
 * empty selection ends with a toast instead. Large selections show a loading dialog first, so the
 * order is collect, check, optionally show the dialog, then post.
 */
package com.hd.qiyuanke.home.market

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.bean.CompanySearchBean
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.hd.qiyuanke.AppCommon

/**
 * 批量导入
 */
class MarketTalkSingleClickListener10 internal constructor(private val singleClickView: View, private val time: Long, private val activity: MarketTalkActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        val lastClickTime = singleClickView.getLastClickTime()
        val millis = currentTime - lastClickTime
        // Clicks within time ms of the last accepted one are dropped unless the view is Checkable.
        if (millis > time || singleClickView is Checkable) {
            singleClickView.setLastClickTime(currentTime)
            val textView = singleClickView as TextView
            if (AppCommon.hintPrivilege()) {
                val list: MutableList<CompanySearchBean.Data> = ArrayList()
                // Collects only the ticked rows.
                for (i in activity.marketTalkAdapter.data.indices) {
                    val data = activity.marketTalkAdapter.data[i]
                    if (data.isCheck) {
                        list.add(data)
                    }
                }
                // Nothing is sent when no row is ticked, and the user is asked to select data
                // first.
                if (list.size == 0) {
                    ToastUtils.showShort("请先选择数据")
                    return
                }
                // The dialog appears for 2000 or more rows: 2000 ticked rows get it and 1999 do
                // not.
                if (list.size >= 2000) {
                    activity.showLoadingBaseDialog("正在导入，请稍后")
                }
                activity.postSearchAdd(list)
            }
        }
    }
}
