/*
 * Lists AreaBean.CitiesBean entries by areaName with a single highlighted row, in the same way as
 * the category list. index holds the selected position and setSelIndex updates it and refreshes
 * all rows. convert colors a row blue on light grey only when its layoutPosition equals index.
 */
package com.hd.qiyuanke.home.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.AreaBean
import com.hd.qiyuanke.R

class CityListAdapter(
    layoutResId: Int = R.layout.item_selector_city_layout,
    data: MutableList<AreaBean.CitiesBean> = mutableListOf()
) : BaseQuickAdapter<AreaBean.CitiesBean, BaseViewHolder>(layoutResId, data) {

    var index = 0
    fun setSelIndex(index: Int) {
        this.index = index
        // notifyDataSetChanged rebinds every row rather than just the old and new ones, since
        // convert is the only place the colors are applied.
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: AreaBean.CitiesBean) {
        holder.setText(R.id.itemCityTv, item.areaName).setTextColor(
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
