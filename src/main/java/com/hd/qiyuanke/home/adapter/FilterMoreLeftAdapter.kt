/*
 * Shows plain strings as a left-hand selector list with one selected row. That row is tracked in
 * index and changed through setSelIndex, which refreshes every row. The colors run the other way
 * from the area lists: the selected row is white with blue text, and the rest are light grey with
 * black text.
 */
package com.hd.qiyuanke.home.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hd.qiyuanke.R

class FilterMoreLeftAdapter(
    layoutResId: Int = R.layout.item_selector_city_layout,
    data: MutableList<String> = mutableListOf()
) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {

    var index = 0
    fun setSelIndex(index: Int) {
        this.index = index
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.itemCityTv, item).setTextColor(
            R.id.itemCityTv, if (index == holder.layoutPosition) {
                Color.parseColor("#0485FF")
            } else {
                Color.parseColor("#000000")
            }
        ).setBackgroundColor(R.id.itemCityLayout, if (index == holder.layoutPosition) {
            Color.parseColor("#FFFFFF")
        } else {
            Color.parseColor("#F6F6F6")
        })
    }

}
