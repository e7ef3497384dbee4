/*
 * Binds each store goods entry to a row showing its picture, name, current price and
 * struck-through market price. A shared isShow flag, changed through setIsShow, decides whether
 * every row's operation view is visible. Each item's status decides whether the hoodwink overlay
 * covers the row with an audit message.
 */
package com.hd.qiyuanke.mine.openStore

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.MineStoreGoodsListBean
import com.gartetix.lib_base.utils.GlideUtil
import com.hd.qiyuanke.R

class MineStoreAdapter(layoutResId: Int = R.layout.item_mine_store,data: MutableList<MineStoreGoodsListBean.Data> = mutableListOf()) :
    BaseQuickAdapter<MineStoreGoodsListBean.Data,BaseViewHolder>(layoutResId,data){

    /**
     * Starts true, so operation views are visible until setIsShow(false) is called.
     */
    private var isShow =true
    /**
     * 切换是否显示操作
     */
    fun setIsShow(isShow:Boolean){
        this.isShow=isShow
        // Rebinds every row so the new flag reaches rows already on screen, not only rows bound
        // later.
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: MineStoreGoodsListBean.Data) {
        // goods_images wins over images. When both are null or empty, the picture is cleared for
        // this row.
        if(  !item.goods_images.isNullOrEmpty()){
            // Only the first picture in the list is shown.
            GlideUtil.load(context,item.goods_images[0].path,holder.getView(R.id.itemMineStoreIv))
        }else if(  !item.images.isNullOrEmpty()){
            GlideUtil.load(context,item.images[0],holder.getView(R.id.itemMineStoreIv))
        }else{
            holder.getView<ImageView>(R.id.itemMineStoreIv).setImageDrawable(null)
        }

        holder.setText(R.id.itemMineStoreName, item.goods_name)
            .setText(R.id.itemMineStoreCurrentPrice, "￥${item.price}")
            .setText(R.id.itemStoreOldPrice, "￥${item.market}")
        // The assignment replaces all earlier paint flags with just strike-through and
        // anti-aliasing. It runs on every bind, so recycled views always get the same look.
        holder.getView<TextView>(R.id.itemStoreOldPrice).paint.flags=Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        // Both branches set visibility explicitly because a recycled row may still carry the state
        // of its previous item.
        if (isShow){//显示操作
            holder.setGone(R.id.operation,false)
        }else{//隐藏操作
            holder.setGone(R.id.operation,true)
        }

        //判断审核状态
        when (item.status) {
            "apply" -> { //审核中
                holder.setGone(R.id.hoodwink, false).setText(R.id.auditStatusTv,"审核中，请耐心等待商品上架")
            }
            "reject" ->{ //审核被拒
                holder.setGone(R.id.hoodwink, false).setText(R.id.auditStatusTv,"审核被拒，请修改后重新提交")
            }
            else -> {
                // Any status other than "apply" or "reject", null included, hides the overlay, so
                // a recycled row from a pending item does not keep it.
                holder.setGone(R.id.hoodwink, true)
            }
        }

    }
}
