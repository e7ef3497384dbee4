/*
 * Shows the content text of each DyCreateMatchedBean in item_dy_merchant_matched_sel; the select
 * flag is not read, so every row is styled the same.
 */
package com.hd.qiyuanke.home.douyinDbo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hd.qiyuanke.DyCreateMatchedBean
import com.hd.qiyuanke.R

class DyMerchantCreateMatchedSelAdapter(layoutResId: Int = R.layout.item_dy_merchant_matched_sel, data : MutableList<DyCreateMatchedBean> = arrayListOf()) : BaseQuickAdapter<DyCreateMatchedBean, BaseViewHolder>(layoutResId ,data) {
    override fun convert(holder: BaseViewHolder, item: DyCreateMatchedBean) {
        holder
            .setText(R.id.itemDyMerchantFlexboxSel, item.content)
    }

}
