/*
 * Binds each MapCollectionBean to one list row through BaseQuickAdapter, which calls convert for
 * each row it binds; the row shows the item's name and the phone string returned by
 * AppCommon.hidePhoneNoVip, not the raw phone.
 */
package com.hd.qiyuanke.home.accurate

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.MapCollectionBean
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.R

class CollectionMapAdapter(layoutResId: Int = R.layout.item_tookeen_nearby, data: MutableList<MapCollectionBean> = mutableListOf()) : BaseQuickAdapter<MapCollectionBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: MapCollectionBean) {
        holder.setText(R.id.itemNearbyName, item.name)
            .setText(R.id.itemNearbyValue, AppCommon.hidePhoneNoVip(item.phone))
    }

}
