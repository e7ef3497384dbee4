/*
 * Binds each goods item into an item_store row: its first image, name, current price and market
 * price, with the market price struck through. BaseQuickAdapter calls convert for each row it
 * binds, and the constructor defaults supply the layout and an empty starting list.
 */
package com.hd.qiyuanke.store

import android.graphics.Paint
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.StoreGoodsListBean
import com.gartetix.lib_base.utils.GlideUtil
import com.hd.qiyuanke.R

class StoreAdapter(layoutResId: Int = R.layout.item_store,
    data: MutableList<StoreGoodsListBean.Data> = mutableListOf()
) : BaseQuickAdapter<StoreGoodsListBean.Data, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: StoreGoodsListBean.Data) {
        // Only the first image is shown, and the picture is cleared when the list is empty.
        if (item.images.isNotEmpty()) {
            GlideUtil.load(context, item.images[0], holder.getView(R.id.itemStoreIv))
        } else {
            holder.setImageDrawable(R.id.itemStoreIv, null)
        }
        holder.setText(R.id.itemStoreName, item.goods_name)
            .setText(R.id.itemStoreCurrentPrice, "￥" + item.price)
            .setText(R.id.itemStoreOldPrice, "￥" + item.market)
        // Assigning flags replaces the paint's existing flags with strikethrough plus anti-alias,
        // and it runs again on every bind.
        holder.getView<TextView>(R.id.itemStoreOldPrice)
            .paint.flags = (Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG)
    }
}
