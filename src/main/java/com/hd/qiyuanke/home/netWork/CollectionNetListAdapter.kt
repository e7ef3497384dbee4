/*
 * Binds a list of NetWorkBean entries to the item_collection_net_list row layout, one row per
 * entry, with a text label and an icon for each.
 */
package com.hd.qiyuanke.home.netWork

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.NetWorkBean
import com.gartetix.lib_base.utils.GlideUtil
import com.hd.qiyuanke.R

class CollectionNetListAdapter(
        layoutResId: Int = R.layout.item_collection_net_list,
        data: MutableList<NetWorkBean> = arrayListOf()
) : BaseQuickAdapter<NetWorkBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: NetWorkBean) {
        holder.setText(R.id.itemCollectionNetTv, item.text)
        // GlideUtil loads the icon from item.icon into the row's ImageView, using the adapter's
        // context.
        GlideUtil.load(context, item.icon, holder.getView<ImageView>(R.id.itemCollectionNetIv))
    }
}
