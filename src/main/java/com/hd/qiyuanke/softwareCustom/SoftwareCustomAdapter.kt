/*
 * Binds each category into a cell. The icon URL is loaded through GlideUtil and cate_name is set
 * as the label, with no extra handling for an empty icon or name.
 */
package com.hd.qiyuanke.softwareCustom

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.ExampleIndexBean
import com.gartetix.lib_base.utils.GlideUtil
import com.hd.qiyuanke.R

class SoftwareCustomAdapter(
    layoutResId: Int = R.layout.item_software_custom_top,
    data: MutableList<ExampleIndexBean.Category> = ArrayList()
) : BaseQuickAdapter<ExampleIndexBean.Category, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: ExampleIndexBean.Category) {
        item.run {
            GlideUtil.load(context, icon, holder.getView(R.id.itemSoftwareCustomTopIv))

            holder.setText(R.id.itemSoftwareCustomTopTv, cate_name)

        }
    }
}
