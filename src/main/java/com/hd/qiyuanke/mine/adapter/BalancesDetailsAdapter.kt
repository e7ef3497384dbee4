/*
 * Binds each balance log entry into a list row, showing its title, its amount text and its time.
 */
package com.hd.qiyuanke.mine.adapter

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.AccountWdLogBean
import com.hd.qiyuanke.R

/**
 * 余额明细
 */
class BalancesDetailsAdapter(layoutResId: Int = R.layout.item_wallet_details,
                             data: MutableList<AccountWdLogBean.Data> = arrayListOf()) :
    BaseQuickAdapter<AccountWdLogBean.Data, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: AccountWdLogBean.Data) {
        // add_time is in seconds, so it is multiplied by 1000 as a Long before formatting; for
        // example 1 becomes 1000 milliseconds, which is then formatted in the library's default
        // pattern.
        holder.setText(R.id.itemWalletDetailsTitle,item.title)
            .setText(R.id.itemWalletDetailsTime, TimeUtils.millis2String(item.add_time*1000L))
            .setText(R.id.itemWalletDetailsContent,item.money)
    }
}
