/*
 * Adapter for a grid of picked image or video paths that adds an ADD_IMAGE placeholder cell.
 * getItemCount changes the backing list, appending the placeholder whenever there is room under
 * max. convert sizes every cell from imageWidth. It then draws either the add icon or the item,
 * loading paths that contain "uploads/images" or "uploads/video" under a fixed media host. The
 * setters only change fields that convert and getItemCount read, so the list must be redrawn for
 * new values to take effect.
 */
package com.hd.qiyuanke.mine.openStore

import android.widget.ImageView
import android.widget.RelativeLayout
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.utils.GlideUtil
import com.hd.qiyuanke.AppCommon.Companion.ADD_IMAGE
import com.hd.qiyuanke.R

class AddGoodsImageAdapter(
    layoutResId: Int = R.layout.item_spread_publish_add_image,
    data: MutableList<String> = mutableListOf()
) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {

    private var isHideDel: Boolean = false
    private var isVideo:Boolean = false
    /**
     * Upper bound on the item count; getItemCount returns max once the list reaches it.
     */
    var max = 3
        private set

    // 图片宽度
    private var imageWidth = 75f

    fun setImageWidth(imageWidth: Float) {
        this.imageWidth = imageWidth
    }

    fun setHideDel(isHideDel: Boolean) {
        this.isHideDel = isHideDel
    }

    /**
     * isVideo picks the add icon and shows the video overlay on filled cells.
     */
    fun setMaxOrVideo(max: Int, isVideo:Boolean = false) {
        this.max = max
        this.isVideo = isVideo
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        val image = holder.getView<RelativeLayout>(R.id.addImageLayout)
        val ivImage = holder.getView<ImageView>(R.id.addIv)
        val imageLp = image.layoutParams
        val ivImageLp = ivImage.layoutParams

        // The container is 10 dp wider and taller than the image, for example 85 dp around a 75 dp
        // image.
        imageLp.width = SizeUtils.dp2px((imageWidth + 10f))
        imageLp.height = SizeUtils.dp2px((imageWidth + 10f))
        image.layoutParams = imageLp

        ivImageLp.width = SizeUtils.dp2px(imageWidth)
        ivImageLp.height = SizeUtils.dp2px(imageWidth)
        ivImage.layoutParams = ivImageLp

        if (item == ADD_IMAGE) {
            // 适配的占位图
            holder.setGone(R.id.addIv, false)
            // In video mode the layout's own drawable, the add-video icon, is shown.
            ivImage.setImageResource(if (isVideo) R.drawable.spread_add_video else R.drawable.spread_icon_11)
            // The placeholder never shows the delete button or the video overlay.
            holder.setGone(R.id.imageClose, true)
            holder.setGone(R.id.addVideoIv,true)
        } else {
            // 图片填充
            if (item.contains("uploads/images")) {
                GlideUtil.load(context, "https://media.example/public$item", holder.getView<ImageView>(R.id.addIv))
            } else if(item.contains("uploads/video")){
                GlideUtil.load(context, "https://media.example/public$item", holder.getView<ImageView>(R.id.addIv))
            }else {
                GlideUtil.load(context, item, ivImage)
            }
            // The video overlay shows only in video mode, and the close button shows unless
            // isHideDel is set.
            holder.setGone(R.id.addVideoIv,!isVideo)
            holder.setGone(R.id.imageClose, isHideDel)
        }
    }

    override fun getItemCount(): Int {
        var count = 0
        // Calling getItemCount can add to data: an empty list becomes [ADD_IMAGE], with a count of
        // 1.
        count = if (data.isNullOrEmpty()) {
            data.add(ADD_IMAGE)
            data.size
        } else {
            // With max 3 and two images and no placeholder, ADD_IMAGE is appended and the count
            // becomes 3.
            if (data.size < max) {
                var index = -1
                for (i in data.indices) {
                    if (data[i] == ADD_IMAGE) {
                        index = i
                        break
                    }
                }
                if (index == -1) {
                    data.add(ADD_IMAGE)
                }
                data.size
            } else {
                // At or above max the count is capped at max, so with max 3 and three images no
                // placeholder row is shown.
                max
            }
        }
        return count
    }

    override fun getItemViewType(position: Int): Int {
        // Every cell uses the same layout, so one view type is returned for all positions.
        return 0
    }
}
