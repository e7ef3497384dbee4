/*
 * Binds each Douyin video to a list row with its cover, title, status label, publish time and six
 * statistic counts. Status 2 changes the item's title before binding.
 */
package com.hd.qiyuanke.home.douYin

import android.widget.ImageView
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.DouYinVideoListBean
import com.gartetix.lib_base.utils.GlideUtil
import com.hd.qiyuanke.R

class ShortVideoListAdapter(layoutResId: Int = R.layout.item_short_video_list, data: MutableList<DouYinVideoListBean.Data> = ArrayList()) :
    BaseQuickAdapter<DouYinVideoListBean.Data, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: DouYinVideoListBean.Data) {
        GlideUtil.load(context, item.cover, holder.getView<ImageView>(R.id.itemShortVideoListIv))
        // Status 1 and any unknown code show 已发布, 4 shows 审核中, and 2 shows 隐私视频 and overwrites the
        // title on the data item itself, so the replacement stays in the list data.
        val videoStatusStr = when (item.video_status) {
            1 -> "已发布"
            2 -> {
                item.title = "暂无标题"
                "隐私视频"
            }
            4 -> "审核中"
            else -> "已发布"
        }
        // create_time is treated as seconds and multiplied to milliseconds, so 1600000000 becomes
        // 1600000000000.
        val time = TimeUtils.millis2String(item.create_time * 1000)
        // Private videos keep the prefix but drop the time.
        val timeStr = if (videoStatusStr != "隐私视频") "发布时间：$time" else "发布时间："
        holder.setText(R.id.shortVideoListName, item.title)
            .setText(R.id.shortVideoListTime, timeStr)
            .setText(R.id.shortVideoListPlay, item.statistics.play_count.toString())
            .setText(R.id.shortVideoListDigg, item.statistics.digg_count.toString())
            .setText(R.id.shortVideoListComment, item.statistics.comment_count.toString())
            .setText(R.id.shortVideoListForward, item.statistics.forward_count.toString())
            .setText(R.id.shortVideoListDownload, item.statistics.download_count.toString())
            .setText(R.id.shortVideoListShare, item.statistics.share_count.toString())
            .setText(R.id.itemShortVideoListStatusTv, videoStatusStr)

    }
}
