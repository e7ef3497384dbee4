/*
 * Also drives batch import, but runs activity.importCheckedItems off the main thread. The click is
 * debounced and gated by AppCommon.hintPrivilege(). The ticked rows of marketTalkAdapter are
 * collected on the main thread. An empty selection ends with a toast, and 2000 or more rows first
 * show a loading dialog. The import then runs in a coroutine that is started on Dispatchers.Main
 * and switches to Dispatchers.IO.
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 批量导入
 */
class MarketTalkSingleClickListener11 internal constructor(
    private val singleClickView: View,
    private val time: Long,
    private val activity: MarketTalkActivity
) : View.OnClickListener {

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        val lastClickTime = singleClickView.getLastClickTime()

        val millis = currentTime - lastClickTime
        // A tap within time ms of the last accepted one is ignored unless the view is Checkable.
        // For example, with time 1000 a tap 400 ms later does nothing.
        if (millis > time || singleClickView is Checkable) {
            singleClickView.setLastClickTime(currentTime)
            val textView = singleClickView as TextView
            if (AppCommon.hintPrivilege()) {
                val list: MutableList<CompanySearchBean.Data?> = ArrayList()
                // getData() is asserted non-null, so a null data list throws NullPointerException
                // before anything is collected.
                for (i in activity.marketTalkAdapter.getData()!!.indices) {
                    val data = activity.marketTalkAdapter.getData()!![i]
                    if (data.isCheck) {
                        list.add(data)
                    }
                }
                if (list.size == 0) {
                    ToastUtils.showShort("请先选择数据")
                    return
                }
                if (list.size >= 2000) {
                    activity.showLoadingBaseDialog("正在导入，请稍后")
                }
                // Each click that gets here creates its own CoroutineScope. The dialog is already
                // showing before the launch. importCheckedItems runs on an IO thread, so any view
                // updates it makes must move back to the main thread.
                CoroutineScope(Dispatchers.Main).launch {

                    withContext(Dispatchers.IO) {
                        activity.importCheckedItems(list)
                    }

                }
            }
        }
    }





}
