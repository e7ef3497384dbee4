/*
 * Shows each search-history string unchanged as the text of one row; the adapter keeps no state of
 * its own, so rows appear in whatever order the caller supplies.
 */
package com.hd.qiyuanke.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hd.qiyuanke.R

class SearchTypeHistoryAdapter(
    layoutResId: Int = R.layout.item_search_type_history,
    data: MutableList<String> = mutableListOf()
) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.itemSearchTypeHistoryTV, item)
    }
}
