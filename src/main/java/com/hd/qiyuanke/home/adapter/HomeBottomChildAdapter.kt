/*
 * Shows each image URL as one picture cell loaded through GlideUtil; HomeBottomAdapter uses it for
 * a post's thumbnails, which arrive already cut to three.
 */
package com.hd.qiyuanke.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.utils.GlideUtil
import com.hd.qiyuanke.R

class HomeBottomChildAdapter(
    layoutResId: Int = R.layout.item_name_card_child_list,
    data: MutableList<String> = mutableListOf()
) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: String) {
        GlideUtil.load(
            context, item,
            holder.getView(R.id.itemSpreadChildListPicture)
        )
    }
}
