/*
 * Binds each MessageInfoBean.Data to a system-message row with its title, formatted time and
 * content. The content is parsed as HTML, so markup renders as styled text.
 */
package com.hd.qiyuanke.mine.msg

import android.text.Html
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.MessageInfoBean
import com.hd.qiyuanke.R

class SystemMessageAdapter(
    layoutResId: Int = R.layout.item_system_msg,
    data: MutableList<MessageInfoBean.Data> = mutableListOf()
): BaseQuickAdapter<MessageInfoBean.Data, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: MessageInfoBean.Data) {
        holder.setText(R.id.itemSystemMsgTitle, item.title)
            .setText(R.id.itemSystemMsgTime, TimeUtils.millis2String(item.add_time * 1000L))
            .setText(R.id.itemSystemMsgContent, Html.fromHtml(item.content))
    }

}
