/*
 * Lists AreaBean county entries by areaName with one selected row, using the same selection scheme
 * as the city list: index is the chosen position, and setSelIndex changes it and redraws all rows.
 * Unlike that list, the selected row also shows the itemCitySelect view, and every other row hides
 * it.
 */
package com.hd.qiyuanke.home.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.AreaBean
import com.hd.qiyuanke.R

class CountiesListAdapter(
    layoutResId: Int = R.layout.item_selector_city_layout,
    data: MutableList<AreaBean.CitiesBean.CountiesBean> = mutableListOf()
) : BaseQuickAdapter<AreaBean.CitiesBean.CountiesBean, BaseViewHolder>(layoutResId, data) {

    var index = 0
    fun setSelIndex(index: Int) {
        this.index = index
        notifyDataSetChanged()
    }

    /**
     * setVisible is applied on every bind, true or false, so a recycled holder that was selected
     * earlier does not keep its marker.
     */
    override fun convert(holder: BaseViewHolder, item: AreaBean.CitiesBean.CountiesBean) {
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
        }).setVisible(R.id.itemCitySelect, index == holder.layoutPosition)
    }

}
