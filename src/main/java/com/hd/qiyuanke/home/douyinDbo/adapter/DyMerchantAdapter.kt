/*
 * Renders one row per collection task in item_dy_merchant. convert derives a platform code, and a
 * headline from the item's type. It fills in the counts, max and the formatted add_time, then uses
 * status to pick the status text, the action label and whether itemDyMerchantValue8 is visible.
 */
package com.hd.qiyuanke.home.douyinDbo.adapter

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.TaskIndexListBean
import com.hd.qiyuanke.R

class DyMerchantAdapter(layoutResId: Int = R.layout.item_dy_merchant, data : MutableList<TaskIndexListBean.Data> = arrayListOf()) : BaseQuickAdapter<TaskIndexListBean.Data, BaseViewHolder>(layoutResId ,data) {
    override fun convert(holder: BaseViewHolder, item: TaskIndexListBean.Data) {
        val type = when (item.platform) {
            "douyin" -> "DY"
            "xiaohongshu" -> "XHS"
            "kuaishou" -> "KS"
            else -> "DY"
        }
        // The types video and user get fixed labels; every other type, store included, shows the
        // title as a keyword line.
        holder.setText(R.id.itemDyMerchantValue1, when (item.type) { "video" -> "视频" "user" -> "用户主页" else -> "关键词：${item.title}" })
                .setText(R.id.itemDyMerchantValue2, "平台：${type}")
                .setGone(R.id.itemDyMerchantValue03, item.type == "store")
                .setText(R.id.itemDyMerchantValue3, "${item.video_count}")
                .setText(R.id.itemDyMerchantValue4, "${item.user_count}")
                .setText(R.id.itemDyMerchantValue5, item.max)
                .setText(R.id.itemDyMerchantValue7, TimeUtils.millis2String(item.add_time.toLong() * 1000, "yyyy-MM-dd HH:mm"))
        // Status 0 offers a start action and status 2 hides Value8. Any other value, including
        // unexpected codes, is shown as still collecting, with a pause action.
        when(item.status){
            0->{ //暂停
                holder
                    .setText(R.id.itemDyMerchantValue6, "已暂停")
                    .setText(R.id.itemDyMerchantValue9, "开始任务")
                    .setGone(R.id.itemDyMerchantValue8, false)
            }
            2->{ //完成
                holder
                    .setText(R.id.itemDyMerchantValue6, "已完成")
                    .setGone(R.id.itemDyMerchantValue8, true)
            }
            else->{
                holder
                    .setText(R.id.itemDyMerchantValue6, "采集中...")
                    .setText(R.id.itemDyMerchantValue9, "暂停")
                    .setGone(R.id.itemDyMerchantValue8, false)
            }
        }
    }
}
