/*
 * Binds each BusinessCategoryBean to one row of item_search_business that shows only its
 * cate_name; SearchBusinessActivity uses it for both the full and the filtered lists.
 */
package com.hd.qiyuanke.home.business

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.BusinessCategoryBean
import com.hd.qiyuanke.R

class SearchBusinessAdapter (layoutResId: Int = R.layout.item_search_business, data: MutableList<BusinessCategoryBean> = mutableListOf()) :
        BaseQuickAdapter<BusinessCategoryBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: BusinessCategoryBean) {
        holder.setText(R.id.itemSearchBusinessTv,item.cate_name)
    }
}
