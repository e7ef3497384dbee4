/*
 * Renders each filter option string as a chip inside a ShadowLayout, with one chip selected. index
 * holds the selected position. setSelIndex, which the parent filter row's click listener calls,
 * stores it and rebinds every chip. convert then gives the selected chip blue text on a pale blue
 * background and the others black text on grey.
 */
package com.hd.qiyuanke.home.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hd.qiyuanke.R
import com.lihang.ShadowLayout

class FilterMoreRightChildAdapter(
    layoutResId: Int = R.layout.item_filter_right_child,
    data: MutableList<String> = mutableListOf()
) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {

    var index = 0
    fun setSelIndex(index: Int) {
        this.index = index
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.itemFilterChildTv, item).setTextColor(
            R.id.itemFilterChildTv, if (index == holder.layoutPosition) {
                Color.parseColor("#227AF1")
            } else {
                Color.parseColor("#000000")
            }
        )

        // The background is set through ShadowLayout's setLayoutBackground rather than the
        // holder's setBackgroundColor. It is set again on every bind, so a recycled chip does not
        // keep an old highlight.
        val layout = holder.getView<ShadowLayout>(R.id.itemFilterChildLayout)
        layout.setLayoutBackground(
            if (index == holder.layoutPosition) {
                Color.parseColor("#EFF5FC")
            } else {
                Color.parseColor("#F6F6F6")
            }
        )
    }

}
