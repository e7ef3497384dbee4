/*
 * Binds batch log entries to item_a_tiktok_merchant rows showing the title, the acquired count,
 * the acquisition limit and the creation time. Missing time and title values are replaced with
 * "--" before the views are filled.
 */
package com.hd.qiyuanke.dyCha.adapter

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.DouChaBatchLanVLogBean
import com.hd.qiyuanke.R

class TiktokMerchantAdapter(
        layoutResId: Int = R.layout.item_a_tiktok_merchant,
        data: MutableList<DouChaBatchLanVLogBean.Data> = arrayListOf()
) : BaseQuickAdapter<DouChaBatchLanVLogBean.Data, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: DouChaBatchLanVLogBean.Data) {
        // A zero add_time shows "--". Otherwise seconds become milliseconds, so 5 becomes 5000
        // before formatting.
        val stringForTime = if (item.add_time == 0L) {
            "--";
        } else {
            TimeUtils.millis2String(item.add_time * 1000, "yyyy-MM-dd HH:mm:ss");
        };
        // A null or empty title also shows "--".
        val title = if (item.title.isNullOrEmpty()) {
            "--";
        } else {
            item.title;
        };
        // number and max are joined to their labels by plain string concatenation.
        holder.setText(R.id.tiktokMerchantValue01, title).
        setText(R.id.tiktokMerchantValue03, "获客量：" + item.number).
        setText(R.id.tiktokMerchantValue04, "获客上限：" + item.max).
        setText(R.id.tiktokMerchantValue05, "创建时间：" + stringForTime);
    }

}
