/*
 * Renders inquiry records: it loads the logo through GlideUtil and fills in nickname, platform
 * code, comment, account, creation date and mobile. Common.openVIP decides how much is revealed.
 * At 1, account, platform and mobile appear in full and itemInquiryRecordValue10 is hidden;
 * otherwise they are masked and Value10 is shown.
 */
package com.hd.qiyuanke.home.douyinDbo.adapter

import android.widget.ImageView
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.bean.TaskDataBean
import com.gartetix.lib_base.utils.GlideUtil
import com.hd.qiyuanke.R

class InquiryRecordAdapter(layoutResId: Int = R.layout.item_inquiry_record, data : MutableList<TaskDataBean.Data> = arrayListOf()) : BaseQuickAdapter<TaskDataBean.Data, BaseViewHolder>(layoutResId ,data) {
    override fun convert(holder: BaseViewHolder, item: TaskDataBean.Data) {
        val picTure=holder.getView<ImageView>(R.id.itemInquiryRecordPicTure)
        GlideUtil.load(context,item.logo,picTure)
        // dystore is listed on its own but yields DY, the same as douyin and the fallback.
        val type = when (item.platform) {
            "douyin" -> "DY"
            "xiaohongshu" -> "XHS"
            "kuaishou" -> "KS"
            "dystore"->"DY"
            else -> "DY"
        }
        //判断 展示 最后几位
        var account=""
        if (Common.openVIP==1){
            account=item.account
        }else{
            // Non-VIP accounts longer than four characters show only their last four; shorter ones
            // appear unchanged.
            if (item.account.length>4){
                val str2=item.account.substring(item.account.length-4,item.account.length)
                val str3=StringBuffer()
                var i=1
                // The do-while appends one star per hidden character. For 12345678, i runs from 1
                // to 4, giving ****5678. The guard always holds here because the length is above
                // 4.
                if (i<=item.account.length-4){
                    do {
                        str3.append("*")
                    }while (i++<item.account.length-4)
                }
                account=str3.toString()+str2
            }else{
                account=item.account
            }
        }
        // add_time is taken as seconds, scaled to milliseconds and formatted to the day.
        val createTime = TimeUtils.millis2String(item.add_time.toLong() * 1000, "yyyy-MM-dd")
        holder.setText(R.id.itemInquiryRecordValue1,item.nickname)
            .setText(R.id.itemInquiryRecordValue2,type+"线索")
            .setText(R.id.itemInquiryRecordValue4,item.comment)
            .setText(R.id.itemInquiryRecordValue5,if (Common.openVIP==1)type else "***********")
            .setText(R.id.itemInquiryRecordValue06,"$type"+"号：")
            .setText(R.id.itemInquiryRecordValue6,account)
            .setText(R.id.itemInquiryRecordValue9,"创建时间："+createTime)
            .setGone(R.id.itemInquiryRecordValue10,Common.openVIP==1)
        // Value8 shows the mobile number, or is cleared when none is present. The number is masked
        // for non-VIP users.
        if (!item.mobile.isNullOrEmpty()){
            holder.setText(R.id.itemInquiryRecordValue8,if (Common.openVIP==1)item.mobile else "***********")
        }else{
            // Clearing is needed because rows are recycled and would otherwise keep an earlier
            // item's number.
            holder.setText(R.id.itemInquiryRecordValue8,"")
        }
    }
}
