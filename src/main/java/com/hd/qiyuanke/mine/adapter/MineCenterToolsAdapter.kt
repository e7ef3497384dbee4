/*
 * Binds each tool entry into a cell with an icon loaded through GlideUtil and a label, the same
 * way the service list does but with its own layout and view ids.
 */
package com.hd.qiyuanke.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.MineBean
import com.gartetix.lib_base.utils.GlideUtil
import com.hd.qiyuanke.R

class MineCenterToolsAdapter(layoutResId: Int = R.layout.item_mine_center_tools,
                             data: MutableList<MineBean.Data> = arrayListOf()):
    BaseQuickAdapter<MineBean.Data, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: MineBean.Data) {
        GlideUtil.load(context,item.icon,holder.getView(R.id.itemMineToolsIv))
        holder.setText(R.id.itemMineToolsTv,item.text)
    }
}
