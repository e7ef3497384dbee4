/*
 * Shows each string in the list as the text of one row, using the single text view of the business
 * item layout.
 */
package com.hd.qiyuanke.mine.card

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hd.qiyuanke.R

class NameCardBusinessAdapter(
    layoutResId: Int = R.layout.item_name_card_business,
    data: MutableList<String> = mutableListOf()
) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.itemCardBusinessTv, item)
    }

}
