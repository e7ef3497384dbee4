/*
 * Binds each HomeIndexBean.Category into one grid cell showing its icon, loaded through GlideUtil,
 * and its text label; HomeCenterCenterAdapter takes the same type but shows only the icon.
 */
package com.hd.qiyuanke.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.HomeIndexBean
import com.gartetix.lib_base.utils.GlideUtil
import com.hd.qiyuanke.R

class HomeCenterAdapter(
    layoutResId: Int = R.layout.item_home_center,
    data: MutableList<HomeIndexBean.Category> = mutableListOf()
) : BaseQuickAdapter<HomeIndexBean.Category, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: HomeIndexBean.Category) {
        GlideUtil.load(context, item.icon, holder.getView(R.id.itemHomeGridViewIv))
        holder.setText(R.id.itemHomeGridViewTv, item.text)
    }
}
