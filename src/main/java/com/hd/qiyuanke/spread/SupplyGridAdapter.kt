/*
 * Binds each DemandCategoryBean to one grid item, putting cate_name into the text view and loading
 * icon into the image view through GlideUtil.
 */
package com.hd.qiyuanke.spread

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.DemandCategoryBean
import com.gartetix.lib_base.utils.GlideUtil
import com.hd.qiyuanke.R

/**
 * Both constructor arguments have defaults, so the adapter can be built empty and filled later.
 */
class SupplyGridAdapter(layoutResId: Int = R.layout.item_supply_gridview, data: MutableList<DemandCategoryBean> = arrayListOf()) : BaseQuickAdapter<DemandCategoryBean, BaseViewHolder>(layoutResId,data) {
    override fun convert(holder: BaseViewHolder, item: DemandCategoryBean) {
        holder.setText(R.id.itemExtensionGridViewTv,item.cate_name)
        GlideUtil.load(context,item.icon,holder.getView<ImageView>(R.id.itemExtensionGridViewIv))
    }
}
