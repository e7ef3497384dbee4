/*
 * Lists a company's phone numbers as plain strings, one row per number, for the details popup.
 */
package com.hd.qiyuanke.home.cloudCheck

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hd.qiyuanke.R

/**
 * 描述:云查详情电话本适配器
 */
class CloudDetailsPhoneAdapter (layoutResId : Int = R.layout.item_z_popup_cloud_details_info, data : MutableList<String> = arrayListOf()) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data){
    /**
     * Only the number text is set here; the copy and call buttons are handled by the popup's click
     * listener.
     */
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.cloudDetailsPhoneTv, item)
    }
}
