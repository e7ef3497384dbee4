/*
 * Adapter for source-detail rows that shows a name and a phone number run through
 * AppCommon.hidePhoneNoVip, plus an optional check icon. The selection mode flag controls whether
 * the icon is visible, and each item's isCheck chooses which icon is drawn. Every state change
 * redraws the whole list.
 */
package com.hd.qiyuanke.source

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.SourceRegulateDetailBean
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.R

class SourceRegulateOperationAdapter(
    layoutResId: Int = R.layout.item_source_operation,
    data: MutableList<SourceRegulateDetailBean> = ArrayList()
) :
    BaseQuickAdapter<SourceRegulateDetailBean, BaseViewHolder>(layoutResId, data) {
    /**
     * While false the check icons are hidden, and the isCheck values are kept but not shown.
     */
    private var checkBoolean = false

    fun setCheckBoolean(value: Boolean) {
        checkBoolean = value
        // A full redraw is needed because the flag affects every visible row.
        notifyDataSetChanged()
    }

    /** Checks every row and redraws the list. */
    fun selectedAll() {
        data.forEach { it.isCheck = true }
        notifyDataSetChanged()
    }

    /** Unchecks every row and redraws the list. */
    fun deselectAll() {
        data.forEach { it.isCheck = false }
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: SourceRegulateDetailBean) {
        // setGone removes the icon from layout, not just hiding it, when selection mode is off.
        holder.setGone(R.id.itemSourceOperationSelect, !checkBoolean)
        holder.getView<ImageView>(R.id.itemSourceOperationSelect)
            .setImageResource(if (item.isCheck) R.drawable.public_check else R.drawable.public_uncheck)

        holder.setText(
            R.id.itemSourceOperationName,
            item.name
        ).setText(
            R.id.itemSourceOperationMobile, AppCommon.hidePhoneNoVip(item.phone)
        )
    }
}
