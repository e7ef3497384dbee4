/*
 * Binds weight-log entries to item_account_weight_record rows. Each row loads the avatar URL
 * through GlideUtil and fills five text views from the entry. The default constructor arguments
 * let it be built with no parameters and an empty list.
 */
package com.hd.qiyuanke.dyCha.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.DouChaWeightLogBean
import com.gartetix.lib_base.utils.GlideUtil
import com.hd.qiyuanke.R

class AccountWeightRecordAdapter(
    layoutResId: Int = R.layout.item_account_weight_record,
    data: MutableList<DouChaWeightLogBean.Data> = arrayListOf()
) : BaseQuickAdapter<DouChaWeightLogBean.Data, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: DouChaWeightLogBean.Data) {
        GlideUtil.load(context, item.avatar_url, holder.getView<ImageView>(R.id.accountWeightRecordPicTure))
        // user_id and link get fixed label prefixes, while nickname, price and update_time are
        // shown as received.
        holder.setText(R.id.accountWeightRecordValue01, item.nickname)
            .setText(R.id.accountWeightRecordValue02, "抖音号：" + item.user_id)
            .setText(R.id.accountWeightRecordValue04, "查询：" + item.link)
            .setText(R.id.accountWeightRecordValue05, item.price)
            .setText(R.id.accountWeightRecordValue06, item.update_time);
    }

}
