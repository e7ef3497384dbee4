/*
 * An image or video picker grid that keeps an "add" placeholder cell. When data holds fewer than
 * max entries, getItemCount appends AppCommon.ADD_IMAGE. convert draws that placeholder as an add
 * button and draws every other entry as a media thumbnail. With max 3, data [a] becomes [a, ADD]
 * and the count is 2. With data [a, b, ADD] the count is max, 3. setMaxOrVideo sets both the limit
 * and whether the add button and overlay show video.
 */
package com.hd.qiyuanke.spread

import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.annotation.LayoutRes

import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.utils.GlideUtil
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.R

/**
 * 描述：publishState添加图片的Adapter
 */
class SpreadPublishAddImageAdapter(
    @LayoutRes layoutResId: Int = R.layout.item_spread_publish_add_image,
    data: MutableList<String> = mutableListOf()
) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
    /**
     * When true, the close button is hidden on every media cell.
     */
    var isHideDel = false

    /**
     * 添加图片最大限制
     */
    var max = 3

    private var isVideo = false
    fun setMaxOrVideo(max: Int, isVideo: Boolean = false) {
        this.max = max
        this.isVideo = isVideo
    }

    /**
     * In dp. The outer layout gets 10dp more, so 75 gives an 85dp cell around a 75dp image.
     */
    var imageWidth: Float = 75f

    override fun convert(holder: BaseViewHolder, item: String) {
        val addImageLayout = holder.getView<RelativeLayout>(R.id.addImageLayout)
        val addIv = holder.getView<ImageView>(R.id.addIv)
        val lp1 = addImageLayout.layoutParams
        val lp2 = addIv.layoutParams
        // addImageLayout5dp的边距
        lp1.width = SizeUtils.dp2px(imageWidth + 10)
        lp1.height = SizeUtils.dp2px(imageWidth + 10)
        addImageLayout.layoutParams = lp1
        lp2.width = SizeUtils.dp2px(imageWidth)
        lp2.height = SizeUtils.dp2px(imageWidth)
        addIv.layoutParams = lp2
        // The placeholder shows the add icon, with video or image art chosen by isVideo, and hides
        // the close and video overlays.
        if (item == AppCommon.ADD_IMAGE) {
            holder.setGone(R.id.addIv, false)
            addIv.setImageResource(if (isVideo) R.drawable.spread_add_video else R.drawable.spread_icon_11)
            holder.setGone(R.id.imageClose, true)
            holder.setGone(R.id.addVideoIv, true)
        } else {
            // Server paths containing "uploads/images" or "uploads/video" get a fixed prefix, and
            // any other entry is loaded as given.
            if (item.contains("uploads/images")) {
                GlideUtil.load(
                    context,
                    "https://files.example/public$item",
                    holder.getView<ImageView>(R.id.addIv)
                )
            } else if (item.contains("uploads/video")) {
                GlideUtil.load(
                    context,
                    "https://files.example/public$item",
                    holder.getView<ImageView>(R.id.addIv)
                )
            } else {
                GlideUtil.load(context, item, addIv)
            }
            // The video overlay shows only in video mode.
            holder.setGone(R.id.addVideoIv, !isVideo)
            holder.setGone(R.id.imageClose, isHideDel)
        }
    }

    /**
     * A single view type is used for both placeholder and media cells.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun getItemCount(): Int {
        if (data.isEmpty()) {
            data.add(AppCommon.ADD_IMAGE)
            return data.size
        } else if (data.size < max) {
            val index = data.indexOfFirst { it == AppCommon.ADD_IMAGE }
            if (index == -1) {
                data.add(AppCommon.ADD_IMAGE)
            }
            return data.size
        }
        // With max or more entries, only the first max are counted.
        return max
    }
}
