/*
 * Lists provinces by areaName. The selected row gets #0485FF text on a #FAFAFA background and the
 * rest get #333333 on #FFFFFF; setSelIndex moves the selection and redraws all rows.
 */
package com.hd.qiyuanke.home.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.AreaBean
import com.hd.qiyuanke.R

class ProvinceListAdapter(
    layoutResId: Int = R.layout.item_selector_city_layout,
    data: MutableList<AreaBean> = mutableListOf()
) : BaseQuickAdapter<AreaBean, BaseViewHolder>(layoutResId, data) {

    /**
     * Position of the highlighted row, compared with each holder's layoutPosition in convert; it
     * is 0 by default.
     */
    var index = 0

    fun setSelIndex(mIndex: Int) {
        this.index = mIndex
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: AreaBean) {
        holder.setText(R.id.itemCityTv, item.areaName)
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
