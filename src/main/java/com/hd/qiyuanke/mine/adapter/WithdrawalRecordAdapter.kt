/*
 * Fills each withdrawal-record row from an AccountWdLogBean.Data item in a BaseQuickAdapter list.
 * convert sets the title, the formatted time and the amount. It then shows or hides the reason
 * block depending on back_remark, and picks the status label and colors from the numeric status.
 * The layout id and the data list both have defaults, so the adapter can be created empty and
 * given data later.
 */
package com.hd.qiyuanke.mine.adapter

import android.graphics.Color

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.AccountWdLogBean
import com.hd.qiyuanke.R

class WithdrawalRecordAdapter(layoutResId: Int = R.layout.item_withdraw_record,data:MutableList<AccountWdLogBean.Data> = mutableListOf()): BaseQuickAdapter<AccountWdLogBean.Data,BaseViewHolder>(layoutResId,data) {
    override fun convert(holder: BaseViewHolder, item: AccountWdLogBean.Data) {
        holder.setText(R.id.withdrawalRecordTitle,item.title)
            .setText(R.id.withdrawalRecordTime,TimeUtils.millis2String(item.add_time*1000,"yyyy-MM-dd HH:mm"))
            .setText(R.id.withdrawalRecordMoney,"-${item.money}")

        // Both branches set visibility explicitly because rows are reused. A null or empty
        // back_remark hides the block, and any other text shows it.
        if (item.back_remark.isNullOrEmpty()){
            holder.setGone(R.id.withdrawalRecordReasonLayout,true)
        }else{
            holder.setGone(R.id.withdrawalRecordReasonLayout,false)
                .setText(R.id.withdrawalRecordReason,item.back_remark)
        }

        // Only statuses 0 to 3 are handled. Status 2 uses #666666 for the amount and the label,
        // while 0, 1 and 3 use #F91B03. Any other value leaves the label and colors the reused row
        // already had.
        when(item.status){
            0 -> holder.setTextColor(R.id.withdrawalRecordMoney,Color.parseColor("#F91B03"))
                .setTextColor(R.id.withdrawalRecordStatus,Color.parseColor("#F91B03"))
                .setText(R.id.withdrawalRecordStatus,"审核中")
            1 -> holder.setTextColor(R.id.withdrawalRecordMoney,Color.parseColor("#F91B03"))
                .setTextColor(R.id.withdrawalRecordStatus,Color.parseColor("#F91B03"))
                .setText(R.id.withdrawalRecordStatus,"审核通过")
            2 -> holder.setTextColor(R.id.withdrawalRecordMoney,Color.parseColor("#666666"))
                .setTextColor(R.id.withdrawalRecordStatus,Color.parseColor("#666666"))
                .setText(R.id.withdrawalRecordStatus,"已打款")
            3 -> holder.setTextColor(R.id.withdrawalRecordMoney,Color.parseColor("#F91B03"))
                .setTextColor(R.id.withdrawalRecordStatus,Color.parseColor("#F91B03"))
                .setText(R.id.withdrawalRecordStatus,"已驳回")
        }
    }
}
