/*
 * Renders a vertical timeline where each entry is a list of strings: the first element is the
 * station text and the second is the time text. Any further elements are ignored. The last row is
 * styled as the end of the track: it has a hollow dot with a 1-pixel outline and no connecting or
 * divider line. Every other row has a filled dot with both lines shown. Both branches set every
 * property because row views are recycled, and a reused row must not keep the styling of the row
 * it showed before.
 */
package com.hd.qiyuanke.mine.website

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hd.qiyuanke.R
import com.lihang.ShadowLayout

class WebsiteDetailsRV4Adapter(
    layoutResId: Int = R.layout.supplier_item_express_track_item,
    data: MutableList<List<String>> = ArrayList()
) : BaseQuickAdapter<List<String>, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: List<String>) {
        // A one-element list sets the station text and clears the time text, and an empty list clears both.
        if (item.isNotEmpty()) {
            // Only indexes 0 and 1 are read, so a three-element list shows the same as its first
            // two elements.
            if (item.size == 1) {
                holder.setText(R.id.accept_station_tv, item[0])
                    .setText(R.id.accept_time_tv, "")
            } else {
                holder
                    .setText(R.id.accept_station_tv, item[0])
                    .setText(R.id.accept_time_tv, item[1])
            }
        } else {
            holder
                .setText(R.id.accept_station_tv, "")
                .setText(R.id.accept_time_tv, "")
        }

        val imageView = holder.getView<ShadowLayout>(R.id.dot_iv)
        // The last row is found by comparing against data.size - 1. With four entries, only
        // position 3 takes this branch and gets the tou_ming background with a 1f themed stroke.
        if (holder.layoutPosition == data.size - 1) {
            imageView.setLayoutBackground(ContextCompat.getColor(context,R.color.tou_ming))
            imageView.setStrokeWidth(1f)
            imageView.setStrokeColor(ContextCompat.getColor(context,R.color.color_themes))

        }else{
            imageView.setLayoutBackground(ContextCompat.getColor(context,R.color.color_themes))
            // The stroke width is reset to 0f so that a recycled former last row loses its
            // outline.
            imageView.setStrokeWidth(0f)
            imageView.setStrokeColor(ContextCompat.getColor(context,R.color.color_themes))
        }

        // Hiding both lines on the last row makes the timeline end at its dot instead of running
        // past it.
        if (holder.layoutPosition == data.size - 1) {
            holder.setGone(R.id.time_line_view, true)
                .setGone(R.id.divider_line_view, true)
        } else {
            holder.setGone(R.id.time_line_view, false)
                .setGone(R.id.divider_line_view, false)
        }
    }
}
