/*
 * Binds each task entry into an item_clue_manage_child row. The platform string becomes a short
 * code, add_time becomes a minute-precision timestamp, and title and user_count fill the text
 * views. BaseQuickAdapter calls convert once for each row it binds.
 */
package com.hd.qiyuanke.home.douyinDbo.adapter

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.TaskIndexListBean
import com.hd.qiyuanke.R

class ClueManageAdapter(layoutResId: Int = R.layout.item_clue_manage_child, data : MutableList<TaskIndexListBean.Data> = arrayListOf()) : BaseQuickAdapter<TaskIndexListBean.Data, BaseViewHolder>(layoutResId ,data) {

    override fun convert(holder: BaseViewHolder, item: TaskIndexListBean.Data) {
        // Any platform not listed, including a missing one, falls back to DY, the same as douyin.
        val type = when (item.platform) {
            "douyin" -> "DY"
            "xiaohongshu" -> "XHS"
            "kuaishou" -> "KS"
            else -> "DY"
        }
        // add_time is multiplied by 1000 because millis2String expects milliseconds, so the field
        // is treated as seconds.
        val createTime = TimeUtils.millis2String(item.add_time.toLong() * 1000, "yyyy-MM-dd HH:mm")
        holder.setText(R.id.itemClueValue1, "关键词：${item.title}")
            .setText(R.id.itemClueValue2, "${item.user_count}条")
            .setText(R.id.itemClueValue3, "（去重后条数：${item.user_count}）")
            .setText(R.id.itemClueValue4, type)
            .setText(R.id.itemClueValue5, "搜索时间：${createTime}")
    }
}
