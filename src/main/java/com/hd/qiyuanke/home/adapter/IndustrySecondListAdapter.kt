/*
 * Renders the second-level industry entries (IndustryBean.Sub), with the selected row's text in
 * #0485FF and all others in #333333; unlike the first-level list, it leaves row backgrounds
 * unchanged.
 */
package com.hd.qiyuanke.home.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.IndustryBean
import com.hd.qiyuanke.R

class IndustrySecondListAdapter(
    layoutResId: Int = R.layout.item_selector_city_layout,
    data: MutableList<IndustryBean.Sub> = mutableListOf()
) : BaseQuickAdapter<IndustryBean.Sub, BaseViewHolder>(layoutResId, data) {

    var index = 0

    fun setSelIndex(mIndex: Int) {
        // notifyDataSetChanged rebinds every row, which clears the old highlight and draws the new
        // one; setSelIndex(2) colors only row 2.
        this.index = mIndex
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: IndustryBean.Sub) {
        holder.setText(R.id.itemCityTv, item.industry_name)
            .setTextColor(
                R.id.itemCityTv,
                if (index == holder.layoutPosition) Color.parseColor("#0485FF") else Color.parseColor("#333333")
            )
    }
}
