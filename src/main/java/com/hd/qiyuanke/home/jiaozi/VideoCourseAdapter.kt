/*
 * Binds each video entry to one grid cell of item_video_course by loading its cover image through
 * GlideUtil and showing its title.
 */
package com.hd.qiyuanke.home.jiaozi

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.VideoList
import com.gartetix.lib_base.utils.GlideUtil
import com.hd.qiyuanke.R

class VideoCourseAdapter(
    layoutResId: Int = R.layout.item_video_course,
    data: MutableList<VideoList.Data> = mutableListOf()
) : BaseQuickAdapter<VideoList.Data, BaseViewHolder>(layoutResId, data) {

    /**
     * Called for every bind of a recycled cell, so both image and title are set each time.
     */
    override fun convert(holder: BaseViewHolder, item: VideoList.Data) {
        GlideUtil.load(context, item.images, holder.getView<ImageView>(R.id.itemVideoCoursePic))
        holder.setText(R.id.itemVideoCourseTitle, item.title)
    }
}
