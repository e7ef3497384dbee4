/*
 * Binds each order shortcut into a grid cell with its icon, label and a count badge.
 */
package com.hd.qiyuanke.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.MineBean
import com.gartetix.lib_base.utils.GlideUtil
import com.hd.qiyuanke.R

class MineCenterOrderAdapter(layoutResId: Int = R.layout.item_mine_center_order,
                             data: MutableList<MineBean.Order> = arrayListOf()):
    BaseQuickAdapter<MineBean.Order, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: MineBean.Order) {
        GlideUtil.load(context,item.icon,holder.getView(R.id.itemMineOrderIv))
        // The badge layout is hidden when value is zero or negative, so a count of 3 shows "3"
        // while 0 hides it; the number text is set either way.
        holder.setText(R.id.itemMineOrderTv,item.text)
            .setGone(R.id.itemMineOrderNumberLayout,item.value <=0)
            .setText(R.id.itemMineOrderNumber,"${item.value}")
    }
}
