/*
 * Builds the right-hand filter panel: each FilterMoreRightBean becomes a titled row holding its
 * own nested list of choices, laid out by FlexboxLayoutUtils. A click in that nested list moves
 * its highlight and writes the clicked position back into the bean's index, so the chosen option
 * is kept on the data item.
 */
package com.hd.qiyuanke.home.adapter

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.utils.FlexboxLayoutUtils
import com.hd.qiyuanke.FilterMoreRightBean
import com.hd.qiyuanke.R

class FilterMoreRightAdapter(
    layoutResId: Int = R.layout.item_filter_right,
    data: MutableList<FilterMoreRightBean> = mutableListOf()
) : BaseQuickAdapter<FilterMoreRightBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: FilterMoreRightBean) {
        holder.setText(R.id.itemFilterTv, item.title)
        holder.getView<RecyclerView>(R.id.itemFilterChildRecycler).apply {
            layoutManager = FlexboxLayoutUtils(this@FilterMoreRightAdapter.context)
            val dataAdapter = FilterMoreRightChildAdapter()
            adapter = dataAdapter
            dataAdapter.setList(item.contents)

            // capitalLayout is shown only in the row at position 3 and is gone in all other rows.
            holder.setGone(R.id.capitalLayout, holder.layoutPosition != 3)
            dataAdapter.setOnItemClickListener { adapter, view, position ->
                dataAdapter.setSelIndex(position)

                item.index = position
            }
        }
    }

}
