/*
 * Backs an image-picker grid in which each string in data is an image source loaded through
 * GlideUtil and shown with a close icon. While fewer than max images exist, one extra trailing
 * cell shows the add placeholder. getItemCount adds that cell, getItem returns an empty string for
 * it, and convert uses the holder position to choose its look.
 */
package com.hd.qiyuanke

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.utils.GlideUtil

class UpLoadSpreadImageAdapter(layoutResId: Int = R.layout.item_add_image, var max: Int = 9, data: MutableList<String> = ArrayList()) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: String) {
        val layoutPosition = holder.layoutPosition
        // Positions past the loaded images show the "add" placeholder while below the limit
        if (layoutPosition >= data.size && layoutPosition <= max - 1) {
            holder.setGone(R.id.addImageIv, false)
                .setImageResource(R.id.addImageIv, R.drawable.spread_icon_11)
                .setGone(R.id.imageClose, true)
        } else {
            GlideUtil.load(context, item, holder.getView<ImageView>(R.id.addImageIv))
            holder.setGone(R.id.imageClose, false)
        }
        data.size
    }

    override fun getItem(position: Int): String {
        return if (position >= data.size) "" else super.getItem(position)
    }

    /**
     * With max 9: empty data gives 1 add cell, 3 images give 4 cells, and 9 or more images give
     * exactly 9 cells with no add cell.
     */
    override fun getItemCount(): Int {
        if (data.isNullOrEmpty()) {
            return 1
        }
        return if (data.size >= max) {
            max
        } else {
            data.size + 1
        }
    }
}
