/*
 * Shows a two-level industry picker in a partial-shadow popup: the first list holds every
 * IndustryBean passed in, and the second holds the sub list of the chosen one. Picking a
 * first-level row swaps the second list's contents and marks that row through setSelIndex; picking
 * a second-level row passes that item to callBackListener and dismisses the popup.
 */
package com.hd.qiyuanke

import android.annotation.SuppressLint
import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gartetix.lib_base.bean.IndustryBean
import com.gartetix.lib_base.callback.CallBackListener
import com.hd.qiyuanke.home.adapter.IndustryFirstListAdapter
import com.hd.qiyuanke.home.adapter.IndustrySecondListAdapter
import com.lxj.xpopup.impl.PartShadowPopupView

/**
 * Suppresses the lint warning about a custom view lacking the standard view constructors; this
 * popup is built only in code with its own arguments.
 */
@SuppressLint("ViewConstructor")
class IndustryListDialog(
    context: Context,
    private val industryBeans: List<IndustryBean> = arrayListOf(),
    private val callBackListener: CallBackListener
) : PartShadowPopupView(context) {
    private val industryFirstListAdapter = IndustryFirstListAdapter()
    private val industrySecondListAdapter = IndustrySecondListAdapter()

    override fun getImplLayoutId(): Int {
        return R.layout.z_popup_business_list_layout
    }


    override fun onCreate() {
        super.onCreate()
        findViewById<RecyclerView>(R.id.businessFirstRecycler).layoutManager =
            LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.businessSecondRecycler).layoutManager =
            LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.businessFirstRecycler).adapter = industryFirstListAdapter
        findViewById<RecyclerView>(R.id.businessSecondRecycler).adapter = industrySecondListAdapter
        industryFirstListAdapter.setList(industryBeans)
        // Guards the read of index 0, so an empty industryBeans leaves the second list empty
        // instead of throwing.
        if (industryBeans.isNotEmpty()) {
            industrySecondListAdapter.setList(industryBeans[0].sub)
        }
        industryFirstListAdapter.setOnItemClickListener { adapter, view, position ->
            industrySecondListAdapter.setList(industryBeans[position].sub)
            industryFirstListAdapter.setSelIndex(position)
            // Returns the second list to its top so a newly loaded sub list does not open at the
            // previous scroll offset.
            findViewById<RecyclerView>(R.id.businessSecondRecycler).scrollToPosition(0)
        }
        industrySecondListAdapter.setOnItemClickListener { adapter, view, position ->
            callBackListener.onListener(industrySecondListAdapter.data[position])
            dismiss()
        }
    }


}
