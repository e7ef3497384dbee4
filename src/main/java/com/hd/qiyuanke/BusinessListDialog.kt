/*
 * Shows a shadowed drop-down popup that lists business categories in a single level. Tapping a row
 * marks it selected, passes that bean to callBackListener and closes the popup.
 */
package com.hd.qiyuanke

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gartetix.lib_base.bean.BusinessCategoryBean
import com.gartetix.lib_base.callback.CallBackListener
import com.hd.qiyuanke.home.adapter.BusinessFirstListAdapter
import com.lxj.xpopup.impl.PartShadowPopupView

class BusinessListDialog(
    context: Context,
    private val industryBeans: MutableList<BusinessCategoryBean> = mutableListOf(),
    private val callBackListener: CallBackListener
) : PartShadowPopupView(context) {

    private val industryFirstListAdapter = BusinessFirstListAdapter()

    override fun onCreate() {
        super.onCreate()
        findViewById<RecyclerView>(R.id.businessFirstRecycler).layoutManager =
            LinearLayoutManager(context)

        // The layout also holds a second-level list, which is hidden here so only the first level
        // shows.
        findViewById<RecyclerView>(R.id.businessSecondRecycler).visibility = View.GONE

        findViewById<RecyclerView>(R.id.businessFirstRecycler).adapter = industryFirstListAdapter

        industryFirstListAdapter.setList(industryBeans)

        industryFirstListAdapter.setOnItemClickListener { _, _, i ->
            industryFirstListAdapter.setSelIndex(i)
            callBackListener.onListener(industryFirstListAdapter.data[i])
            dismiss()
        }
    }

    override fun getImplLayoutId(): Int = R.layout.z_popup_business_list_layout
}
