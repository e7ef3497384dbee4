/*
 * Shows each LabelDataBean's content as a label, with colors chosen by its check flag.
 */
package com.hd.qiyuanke.mine.website

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.LabelDataBean
import com.hd.qiyuanke.R
import com.lihang.ShadowLayout

class LabelAdapter(
    layoutResId: Int = R.layout.item_label,
    data: MutableList<LabelDataBean> = ArrayList()
) : BaseQuickAdapter<LabelDataBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: LabelDataBean) {
        holder.setText(R.id.labelTv, item.content)

        val mShadowLayout = holder.getView<ShadowLayout>(R.id.labelLayout)

        // Both branches set the background and the text color, so a recycled view never keeps
        // colors from its previous item. Checked items get a 018FFD background with white text,
        // and unchecked items get the reverse.
        if (item.check) {
            mShadowLayout.setLayoutBackground(ContextCompat.getColor(context, R.color.color_018FFD))
            holder.setTextColor(R.id.labelTv, ContextCompat.getColor(context, R.color.color_white))
        } else {
            mShadowLayout.setLayoutBackground(ContextCompat.getColor(context, R.color.color_white))
            holder.setTextColor(R.id.labelTv, ContextCompat.getColor(context, R.color.color_018FFD))
        }
    }
}
