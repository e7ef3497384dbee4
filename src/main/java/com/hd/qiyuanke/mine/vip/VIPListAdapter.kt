/*
 * Binds VIP plan entries into item_vip_layout rows, writing each entry's name, money and
 * description. The check flag picks the row's look: one border drawable and description colour for
 * checked entries, another pair otherwise. Both branches set both properties, so a recycled row
 * never keeps the previous entry's style.
 */
package com.hd.qiyuanke.mine.vip

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.VipDataBean
import com.hd.qiyuanke.R

class VIPListAdapter (layoutResId: Int = R.layout.item_vip_layout,
                      data: MutableList<VipDataBean.Enterprise> = arrayListOf<VipDataBean.Enterprise>()):
    BaseQuickAdapter<VipDataBean.Enterprise, BaseViewHolder>(layoutResId,data)
{
    override fun convert(holder: BaseViewHolder, item: VipDataBean.Enterprise) {
        holder.setText(R.id.monthlyTv,item.name)
            .setText(R.id.monthlyMoney,item.money)
            .setText(R.id.monthlyDesTv,item.desc)
        if (item.check){
            holder.setBackgroundResource(R.id.monthlyLine,R.drawable.vip_personal_k_bg)
                .setTextColor(R.id.monthlyDesTv, Color.parseColor("#9C6740"))
        }else{
            holder.setBackgroundResource(R.id.monthlyLine,R.drawable.vip_personal_k_h_bg)
                .setTextColor(R.id.monthlyDesTv, Color.parseColor("#999999"))
        }
    }


}
