/*
 * A popup that hangs below its anchor with a partial shadow and shows input tips in a plain list.
 * Callers push results through setDataList. The list view is attached to the adapter in onCreate.
 */
package com.hd.qiyuanke.home.market

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.services.help.Tip
import com.gartetix.lib_base.callback.CallBackListener
import com.hd.qiyuanke.R
import com.lxj.xpopup.impl.PartShadowPopupView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class InputtipsQueryDialog(context: Context, private val callBackListener: CallBackListener) :
    PartShadowPopupView(context) {

    /**
     * Built with the popup, so setDataList works even before onCreate has attached the list view.
     */
    private val inputtipsQueryAdapter = InputtipsQueryAdapter()

    /**
     * setList replaces all rows with the new tips.
     */
    fun setDataList(it: List<Tip>) {
        inputtipsQueryAdapter.setList(it)
    }

    override fun onCreate() {
        super.onCreate()

        // The shared list layout has refresh and load-more turned off so it acts as a static list.
        findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.commonSmartRefresh).setEnableLoadMore(false)
        findViewById<RecyclerView>(R.id.commonRv).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.commonRv).adapter = inputtipsQueryAdapter


    }

    override fun getImplLayoutId(): Int {
        return R.layout.layout_common_list_rv
    }

}
