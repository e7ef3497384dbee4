/*
 * Binds each template row by putting its content text into itemGroupHelperTemplateTv, while the
 * activity supplies the rows and handles clicks.
 */
package com.hd.qiyuanke.home.groupHelper

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.MessageTemplateListBean
import com.hd.qiyuanke.R

class GroupHelperTemplateAdapter(layoutResId: Int = R.layout.item_group_helper_template, data: MutableList<MessageTemplateListBean.Data> = mutableListOf()) :
    BaseQuickAdapter<MessageTemplateListBean.Data, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: MessageTemplateListBean.Data) {
        holder.setText(R.id.itemGroupHelperTemplateTv,item.content)

    }
}
