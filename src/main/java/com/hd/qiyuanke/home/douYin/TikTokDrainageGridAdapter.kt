/*
 * Binds each DouYinBean.Data item to one grid cell of item_tik_tok_drainage_gridview. The item's
 * text goes into the text view, and its images value is loaded into the image view through
 * GlideUtil using the adapter's context.
 */
package com.hd.qiyuanke.home.douYin

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.DouYinBean
import com.gartetix.lib_base.utils.GlideUtil
import com.hd.qiyuanke.R

class TikTokDrainageGridAdapter(layoutResId: Int =R.layout.item_tik_tok_drainage_gridview, data: MutableList<DouYinBean.Data> = mutableListOf()): BaseQuickAdapter<DouYinBean.Data,BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: DouYinBean.Data) {
        holder.setText(R.id.itemTikTokDrainageTv,item.text)
        GlideUtil.load(context,item.images,holder.getView<ImageView>(R.id.itemTikTokDrainageIv))
    }



}
