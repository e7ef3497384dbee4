/*
 * Binds each video record into a row of the item_short_video_list layout: GlideUtil loads the
 * cover image, and the caption, creation time, view, like and comment counts and a status label
 * are set as text through one chained holder call.
 */
package com.hd.qiyuanke.home.douYin

import android.widget.ImageView
import androidx.annotation.LayoutRes

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.KSVideoListBean
import com.gartetix.lib_base.utils.GlideUtil
import com.hd.qiyuanke.R

class ShortKSVideoListAdapter(@LayoutRes layoutResId: Int = R.layout.item_short_video_list,
                              data: MutableList<KSVideoListBean.Data> =  ArrayList()): BaseQuickAdapter<KSVideoListBean.Data, BaseViewHolder>(layoutResId,data){
    override fun convert(holder: BaseViewHolder, item: KSVideoListBean.Data) {
       GlideUtil.load(context,item.cover,holder.getView<ImageView>(R.id.itemShortVideoListIv))
        // The status defaults to the published label and switches to the processing label only
        // when item.pending is true.
        var status="已发布"
        if (item.pending){status="处理中"}
        // create_time is parsed with toLong() and formatted as epoch milliseconds; a non-numeric
        // value throws NumberFormatException.
        var createtime="发布时间："+TimeUtils.millis2String(item.create_time.toLong())
        var caption=item.caption
        // A null or empty caption is replaced by a placeholder so the name view is never blank.
        if (caption.isNullOrEmpty()){caption="暂无标题"}
        holder.setText(R.id.shortVideoListName,caption)
            .setText(R.id.shortVideoListTime,createtime)
            .setText(R.id.shortVideoListPlay,item.view_count.toString())
            .setText(R.id.shortVideoListDigg,item.like_count.toString())
            .setText(R.id.shortVideoListComment,item.comment_count.toString())
            .setText(R.id.itemShortVideoListStatusTv,status)

    }

}
