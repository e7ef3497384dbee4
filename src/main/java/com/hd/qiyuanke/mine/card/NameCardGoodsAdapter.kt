/*
 * Binds a store goods entry into a card with its first image, name, a fixed sold-count label,
 * current price and market price. The market price is drawn struck through.
 */
package com.hd.qiyuanke.mine.card

import android.graphics.Paint
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.MineStoreGoodsListBean
import com.gartetix.lib_base.utils.GlideUtil
import com.hd.qiyuanke.R

class NameCardGoodsAdapter(
    layoutResId: Int = R.layout.item_name_card_goods,
    data: MutableList<MineStoreGoodsListBean.Data> = mutableListOf()
) :
    BaseQuickAdapter<MineStoreGoodsListBean.Data, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: MineStoreGoodsListBean.Data) {
        // Only the first image is loaded, so each entry must hold at least one image; an empty
        // goods_images list throws when indexed.
        GlideUtil.load(
            context,
            item.goods_images[0].path,
            holder.getView(R.id.itemNameCardGoodsPicture)
        )
        holder.setText(R.id.itemNameCardGoodsName, item.goods_name)
            .setText(R.id.itemNameCardGoodsSale, "已卖出0件")
            .setText(R.id.itemNameCardGoodsPrice, item.price.toString())
            .setText(R.id.itemNameCardGoodsOldPrice, item.market.toString())

        // Assigning flags replaces every existing paint flag, so anti-aliasing has to be listed
        // here along with the strike-through.
        holder.getView<TextView>(R.id.itemNameCardGoodsOldPrice).paint.flags =
            Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
    }
}
