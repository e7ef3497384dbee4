/*
 * Binds DouChaVideoBean entries to item_a_video_analysis rows as text only, with no image loading.
 */
package com.hd.qiyuanke.dyCha.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.DouChaVideoBean
import com.hd.qiyuanke.R

class VideoAnalysisAdapter(
    layoutResId: Int = R.layout.item_a_video_analysis,
    data: MutableList<DouChaVideoBean> = arrayListOf()
) : BaseQuickAdapter<DouChaVideoBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: DouChaVideoBean) {
        holder.setText(R.id.videoAnalysisValue01, item.nickname)
            .setText(R.id.videoAnalysisValue04, item.link)
            .setText(R.id.videoAnalysisValue06, item.desc)
            .setText(R.id.videoAnalysisValue08, "播：" + item.play + "  赞：" + item.digg + "  评：" + item.comment + "  享：" + item.share);
    }

}
