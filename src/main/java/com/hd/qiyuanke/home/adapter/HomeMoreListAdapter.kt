/*
 * Each row binds one group: the group's title, and a nested five-column grid filled with a copy of
 * its entries. A tap on an entry opens that entry's route through ActivityUtil.
 */
package com.hd.qiyuanke.home.adapter

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.HomeMoreListBean
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.hd.qiyuanke.ActivityUtil
import com.hd.qiyuanke.R

/**
 * One group of HomeMoreListActivity: its title over a five-column grid of the group's entries,
 * each opening its route like the Home tab's entries.
 */
class HomeMoreListAdapter(
    layoutResId: Int = R.layout.item_home_more_list,
    data: MutableList<HomeMoreListBean> = mutableListOf()
) : BaseQuickAdapter<HomeMoreListBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: HomeMoreListBean) {
        holder.setText(R.id.itemHomeMoreTitle, item.title)
        // A new child adapter is built on every bind, so a recycled row never keeps the previous
        // group's entries.
        val childAdapter = HomeCenterAdapter(data = item.data.toMutableList())
        childAdapter.setOnItemClickListener { _, _, position ->
            if (CheckDoubleUtils.isFastClick()) {
                val bean = childAdapter.data[position]
                // The adapter's context is cast to BaseActivity, so this list must live inside a
                // BaseActivity or the cast throws.
                ActivityUtil.startActivity(context as BaseActivity, bean.module, bean.mdata, bean.text)
            }
        }
        holder.getView<RecyclerView>(R.id.itemHomeMoreRecycler).apply {
            layoutManager = GridLayoutManager(context, 5)
            adapter = childAdapter
        }
    }
}
