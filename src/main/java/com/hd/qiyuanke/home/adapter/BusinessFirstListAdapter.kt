/*
 * Shows a list of BusinessCategoryBean names with one row marked as selected. The selection is a
 * single position held in index. setSelIndex stores it and redraws every row, and convert compares
 * each row's layoutPosition against it to choose highlighted or plain text and background colors.
 */
package com.hd.qiyuanke.home.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.BusinessCategoryBean
import com.hd.qiyuanke.R

class BusinessFirstListAdapter(
    layoutResId: Int = R.layout.item_selector_city_layout,
    data: MutableList<BusinessCategoryBean> = mutableListOf()
) : BaseQuickAdapter<BusinessCategoryBean, BaseViewHolder>(layoutResId, data) {

    /**
     * Starts at 0, so the first row shows as selected before any call to setSelIndex; a value
     * outside the list highlights no row.
     */
    var index = 0
    fun setSelIndex(index: Int) {
        this.index = index
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: BusinessCategoryBean) {
        holder.setText(R.id.itemCityTv, item.cate_name).setTextColor(
            R.id.itemCityTv, if (index == holder.layoutPosition) {
                Color.parseColor("#0485FF")
            } else {
                Color.parseColor("#333333")
            }
        ).setBackgroundColor(R.id.itemCityLayout, if (index == holder.layoutPosition) {
            Color.parseColor("#FAFAFA")
        } else {
            Color.parseColor("#FFFFFF")
        })
    }

}
