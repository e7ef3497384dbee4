/*
 * Renders the first-level industry list with one highlighted row: setSelIndex stores a position
 * and redraws every row, and convert colors each row's text and background by comparing its layout
 * position with that index.
 */
package com.hd.qiyuanke.home.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.IndustryBean
import com.hd.qiyuanke.R

class IndustryFirstListAdapter(
    layoutResId: Int = R.layout.item_selector_city_layout,
    data: MutableList<IndustryBean> = mutableListOf()
) : BaseQuickAdapter<IndustryBean, BaseViewHolder>(layoutResId, data) {

    /**
     * Starts at 0, so the first row is highlighted before any selection is made; a value outside
     * the list highlights no row.
     */
    var index = 0

    fun setSelIndex(mIndex: Int) {
        this.index = mIndex
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: IndustryBean) {
        holder.setText(R.id.itemCityTv, item.industry_name)
            .setTextColor(
                R.id.itemCityTv,
                if (index == holder.layoutPosition) Color.parseColor("#0485FF") else Color.parseColor("#333333")
            )
            .setBackgroundColor(
                R.id.itemCityLayout,
                if (index == holder.layoutPosition) Color.parseColor("#FAFAFA") else Color.parseColor("#FFFFFF")
            )
    }
}
