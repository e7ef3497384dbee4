/*
 * Binds each MapCollectionBean row of item_market01_list, writing its name into the title view and
 * its address into the city view, from whatever list the activity passes to setList.
 */
package com.hd.qiyuanke.home.market

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.MapCollectionBean
import com.hd.qiyuanke.R

class MarketTalk01Adapter(
    layoutResId: Int = R.layout.item_market01_list,
    data: MutableList<MapCollectionBean> = ArrayList(),
) : BaseQuickAdapter<MapCollectionBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: MapCollectionBean) {
        holder
            .setText(R.id.itemMarket01Title, item.name)
            .setText(R.id.itemMarket01City, item.address)
    }
}
