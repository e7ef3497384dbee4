/*
 * Binds each saved delivery address into a list row, showing consignee, phone and detail text,
 * with a check icon marking the default address.
 */
package com.hd.qiyuanke.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.AddressListBean
import com.hd.qiyuanke.R

/**
 * 地址管理
 */
class DeliveryAddressAdapter(layoutResId: Int = R.layout.item_delivery_address,
                             data: MutableList<AddressListBean> = arrayListOf()):
    BaseQuickAdapter<AddressListBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: AddressListBean) {
        // Only the exact string "1" in is_default selects the checked icon; any other value shows
        // the unchecked icon.
        holder.setText(R.id.itemDeliveryAddressName,item.consignee)
            .setText(R.id.itemDeliveryAddressPhone,item.mobile)
            .setText(R.id.itemDeliveryAddressTv,item.detail)
            .setImageResource(R.id.itemDeliveryAddressCheck,if (item.is_default == "1") R.drawable.public_check else R.drawable.public_uncheck)
    }
}
