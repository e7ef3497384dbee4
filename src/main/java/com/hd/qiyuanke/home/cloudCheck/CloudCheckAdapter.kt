/*
 * Grid adapter that takes a list of strings and loads each one into its row's ImageView with
 * GlideUtil, using item_cloud_module as the row layout.
 */
package com.hd.qiyuanke.home.cloudCheck

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.utils.GlideUtil
import com.hd.qiyuanke.R

class CloudCheckAdapter(layoutResId:Int = R.layout.item_cloud_module,data:MutableList<String> = mutableListOf<String>()): BaseQuickAdapter<String,BaseViewHolder>(layoutResId,data) {
    override fun convert(holder: BaseViewHolder, item: String) {
        GlideUtil.load(context,item,holder.getView<ImageView>(R.id.iv))
    }
}
