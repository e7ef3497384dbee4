/*
 * Binds a list of MapCollectionBean entries to the item_tookeen_nearby row layout, one row per
 * entry, through BaseQuickAdapter.
 */
package com.hd.qiyuanke.home.netWork

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.MapCollectionBean
import com.hd.qiyuanke.R

class CollectionNetAdapter(
        layoutResId: Int = R.layout.item_tookeen_nearby,
        data: MutableList<MapCollectionBean> = arrayListOf()
) : BaseQuickAdapter<MapCollectionBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: MapCollectionBean) {
        // Each row shows the entry's name and, beside it, its phone number.
        holder.setText(R.id.itemNearbyName, item.name)
                .setText(R.id.itemNearbyValue, item.phone)
    }

}
