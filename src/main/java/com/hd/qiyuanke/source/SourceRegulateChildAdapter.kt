/*
 * Binds each saved search record to one row of item_source_parent, showing its keywords, result
 * count, two formats of its timestamp and a label for its source type. The activity owns the data
 * list and calls setList, addData and removeAt on it.
 */
package com.hd.qiyuanke.source

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.SourceRegulateBean
import com.hd.qiyuanke.R

class SourceRegulateChildAdapter(
    layoutResId: Int = R.layout.item_source_parent,
    data: MutableList<SourceRegulateBean.Data> = arrayListOf()
) : BaseQuickAdapter<SourceRegulateBean.Data, BaseViewHolder>(layoutResId, data) {

    /**
     * add_time is in seconds and is multiplied by 1000L for millis2String. For example,
     * 1,700,000,000 becomes 1,700,000,000,000 ms. The Long literal keeps the product from
     * overflowing Int. One view gets a date-only format and the other the default pattern.
     */
    override fun convert(holder: BaseViewHolder, item: SourceRegulateBean.Data) {
        holder.setText(R.id.itemSourceChildSearch, "搜索条件：${item.keywords}")
            .setText(R.id.itemSourceChildTotal, "搜索条数：${item.number}")
            .setText(
                R.id.itemSourceParentTime,
                "搜索时间：${TimeUtils.millis2String(item.add_time * 1000L, "yyyy-MM-dd")}"
            )
            .setText(
                R.id.itemSourceChildTime,
                "搜索时间：${TimeUtils.millis2String(item.add_time * 1000L)}"
            )

        // Only values 1 to 5 set the label; any other type leaves itemSourceChildTv as it was last
        // set.
        when (item.type) {
            //1:全网拓客 2:精准拓客 3:附近拓客 4:企查拓客 5:市场拓客
            1 -> holder.setText(R.id.itemSourceChildTv, "全网拓客")
            2 -> holder.setText(R.id.itemSourceChildTv, "精准拓客")
            3 -> holder.setText(R.id.itemSourceChildTv, "附近拓客")
            4 -> holder.setText(R.id.itemSourceChildTv, "企查拓客")
            5 -> holder.setText(R.id.itemSourceChildTv, "市场拓客")
        }
    }
}
