/*
 * Draws each recharge amount option as a card whose text color, check icon, background and border
 * follow the item's check flag, so a selected option stands out from the rest.
 */
package com.hd.qiyuanke.mine.adapter

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.RechargeBean
import com.hd.qiyuanke.R
import com.lihang.ShadowLayout

/**
 * 充值
 */
class GoldDepositsAdapter(layoutResId: Int = R.layout.item_gold_deposits,
                          data: MutableList<RechargeBean> = arrayListOf()):
    BaseQuickAdapter<RechargeBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: RechargeBean) {
        // The one literal label compared here is shown as it is; every other price gets the
        // currency suffix appended, so "50" shows as "50元".
        holder.setText(R.id.itemGoldDepositsTv,if (item.price == "其他") item.price else "${item.price}元")
        val tv: ShadowLayout = holder.getView(R.id.itemGoldDepositsLayout)
        // Both branches set text color, icon visibility, background and stroke, so a recycled row
        // never keeps the previous item's look.
        if (item.check) {
            holder.setTextColor(R.id.itemGoldDepositsTv,Color.parseColor("#038AFA"))
                .setGone(R.id.itemGoldDepositsIv,false)
            tv.setLayoutBackground(Color.parseColor("#F3F8FF"))
            tv.setStrokeColor(Color.parseColor("#038AFA"))
        }else{
            holder.setTextColor(R.id.itemGoldDepositsTv,Color.parseColor("#000000")).setGone(R.id.itemGoldDepositsIv,true)
            tv.setLayoutBackground(Color.parseColor("#FFFFFF"))
            tv.setStrokeColor(Color.parseColor("#DADADA"))
        }
    }
}
