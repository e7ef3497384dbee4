/*
 * Shows each map input tip as a row with its name and, below it, the address, or the district when
 * the address is null or empty.
 */
package com.hd.qiyuanke.home.market

import com.amap.api.services.help.Tip
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hd.qiyuanke.R

class InputtipsQueryAdapter(
    layoutResId: Int = R.layout.item_dialog_auto_hint,
    data: MutableList<Tip> = mutableListOf()
) :
    BaseQuickAdapter<Tip, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: Tip) {

        holder.setText(R.id.tv_search_name, item.name)
            .setText(
                R.id.tv_search_name_dec,
                if (item.address.isNullOrEmpty()) item.district else item.address
            )
    }


}
