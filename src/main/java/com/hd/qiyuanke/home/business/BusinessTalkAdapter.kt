/*
 * Binds each business talk entry to one row of item_tookeen_business, showing its store name and
 * its mobile string.
 */
package com.hd.qiyuanke.home.business

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.BusinessTalkListBean
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.R

class BusinessTalkAdapter(layoutResId: Int = R.layout.item_tookeen_business, data: MutableList<BusinessTalkListBean.Data> = mutableListOf()) :
        BaseQuickAdapter<BusinessTalkListBean.Data, BaseViewHolder>(layoutResId, data) {


    override fun convert(holder: BaseViewHolder, item: BusinessTalkListBean.Data) {
        // Only the result of AppCommon.hidePhoneNoVip reaches the row, never mobile_str itself.
        holder.setText(R.id.itemBusinessName, item.store_name).setText(R.id.itemBusinessValue, AppCommon.hidePhoneNoVip(item.mobile_str))
    }
}
