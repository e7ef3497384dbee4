/*
 * Binds each HomeIndexBean.Category into a cell that shows only its icon, loaded through
 * GlideUtil; the category text is not displayed here, unlike in HomeCenterAdapter, which binds the
 * same type.
 */
package com.hd.qiyuanke.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.HomeIndexBean
import com.gartetix.lib_base.utils.GlideUtil
import com.hd.qiyuanke.R

class HomeCenterCenterAdapter(
    layoutResId: Int = R.layout.item_home_center_center,
    data: MutableList<HomeIndexBean.Category> = mutableListOf()
) : BaseQuickAdapter<HomeIndexBean.Category, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: HomeIndexBean.Category) {
        GlideUtil.load(context, item.icon, holder.getView(R.id.itemHomeCenterGridViewIv))
    }
}
