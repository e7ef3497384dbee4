/*
 * Shows each radius option string unchanged as the text of one dialog list row, with no formatting
 * or selection state.
 */
package com.hd.qiyuanke.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hd.qiyuanke.R

class RadiusAdapter(
    layoutResId: Int = R.layout.item_dialog_radius,
    data: MutableList<String> = mutableListOf()
) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.itemDialogRadiusTv, item)
    }
}
