/*
 * Shows each image-URL string in its own item view and, on a tap, opens a preview of the adapter's
 * whole list starting at the tapped item.
 */
package com.hd.qiyuanke.mine.website

import android.widget.Checkable
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.utils.GlideUtil
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.hd.qiyuanke.R

class WebsiteDetailsRV1Adapter(layoutResId: Int= R.layout.item_mine_website_details_rv1, data: MutableList<String> = ArrayList())
    : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: String) {
        // The item string is passed straight to GlideUtil as the image source.
        GlideUtil.load(context,item,holder.getView(R.id.itemMineWebsiteDetailsIv1))

        val imageView = holder.getView<ImageView>(R.id.itemMineWebsiteDetailsIv1)
        // 500ms 内的重复点击被忽略
        imageView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - imageView.getLastClickTime() > 500L || imageView is Checkable) {
                imageView.setLastClickTime(currentTimeMillis)
                // holder.layoutPosition is read when the tap happens, not when the item is bound,
                // so the preview opens at the item's current place in the list.
                Common.setImagePreview(context,data,holder.layoutPosition)
            }
        }
    }
}
