/*
 * Binds each top-row entry into a cell with an icon and a label, reusing the tool view ids, so
 * item_mine_center_top must contain views with those ids.
 */
package com.hd.qiyuanke.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.MineBean
import com.gartetix.lib_base.utils.GlideUtil
import com.hd.qiyuanke.R

class MineTopAdapter(layoutResId: Int = R.layout.item_mine_center_top,
                             data: MutableList<MineBean.Data> = arrayListOf()):
    BaseQuickAdapter<MineBean.Data, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: MineBean.Data) {
        GlideUtil.load(context,item.icon,holder.getView(R.id.itemMineToolsIv))
        holder.setText(R.id.itemMineToolsTv,item.text)
    }
}
