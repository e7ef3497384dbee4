/*
 * Binds each order to a row showing its number, its status and only its first goods entry, and
 * loads that entry's image with GlideUtil. The isShow flag, set through setShow, switches the
 * payment label between an item-count summary and a paid-amount label, and hides the bottom layout
 * when true. A change to the flag shows only in rows bound after it.
 */
package com.hd.qiyuanke.mine.order

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.MallStoreOrderBean
import com.gartetix.lib_base.utils.GlideUtil
import com.hd.qiyuanke.R

class OrderAdapter(
    layoutId: Int = R.layout.item_mine_order,
    data: MutableList<MallStoreOrderBean.Data> = mutableListOf()
): BaseQuickAdapter<MallStoreOrderBean.Data, BaseViewHolder>(layoutId, data) {
    private var isShow = false

    fun setShow(isShow: Boolean) {
        this.isShow = isShow
    }

    override fun convert(holder: BaseViewHolder, item: MallStoreOrderBean.Data) {
        // Every field is read from goods[0], so each order needs at least one goods entry; the
        // payment shown is that entry's goods_amount.
        holder.setText(R.id.itemOrderNo, "订单编号：${item.order_sn}")
            .setText(R.id.itemMineOrderGoodsName, item.goods[0].goods_name)
            .setText(R.id.itemMineOrderGoodsNumber, "x${item.goods[0].quantity}")
            .setText(R.id.itemMineOrderGoodsPrice, "￥${item.goods[0].price}")
            .setText(R.id.itemOrderPayment, "￥${item.goods[0].goods_amount}")
            .setText(R.id.itemOrderPaymentTv, if (isShow) "共${item.goods[0].quantity}件商品 合计 " else "实付款 ")
        GlideUtil.load(context, item.goods[0].goods_images, holder.getView<ImageView>(R.id.itemMineOrderGoodsImages))
        // With isShow true and quantity 3, the label reads 共3件商品 合计 and the bottom layout is gone;
        // with isShow false, it reads 实付款 and the layout is visible.
        holder.setGone(R.id.itemOrderBottomLayout, isShow)
        // Status codes other than 100, 101 and 102 clear the status text.
        when (item.status) {
            100 -> {
                holder.setText(R.id.itemOrderStatus, "待发货")
            }
            101 -> {
                holder.setText(R.id.itemOrderStatus, "已收货")
            }
            102 -> {
                holder.setText(R.id.itemOrderStatus, "已完成")
            }
            else -> {
                holder.setText(R.id.itemOrderStatus, "")
            }
        }
    }
}
