/*
 * Shows each image URL string as a cell loaded through GlideUtil. Tapping a cell opens an image
 * preview over the adapter's whole data list, starting at the tapped cell. A 500 ms click throttle
 * is kept per view through the last-click-time extension functions, so rapid repeat taps open only
 * one preview.
 */
package com.hd.qiyuanke.mine.website

import android.view.View
import android.widget.Checkable
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.base.Common
import com.gartetix.lib_base.utils.GlideUtil
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.hd.qiyuanke.R

class WebsiteDetailsRV3Adapter(
    layoutResId: Int = R.layout.item_mine_website_details_rv3,
    data: MutableList<String> = ArrayList()
) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: String) {
        GlideUtil.load(context, item, holder.getView(R.id.itemMineWebsiteDetailsIv3))

        val view = holder.getView<View>(R.id.itemMineWebsiteDetailsIv3)
        view.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Ignore repeated clicks within 500 ms; checkable views always pass
            if (currentTimeMillis - view.getLastClickTime() > 500L || view is Checkable) {
                view.setLastClickTime(currentTimeMillis)
                // Passing the full list with the holder's current layoutPosition lets the preview
                // open at the tapped image, so tapping the third cell passes index 2 and still
                // allows swiping to the others.
                Common.setImagePreview(context, data, holder.layoutPosition)
            }
        }
    }
}
