/*
 * Binds each store product into a cell showing its first image, its goods_name and its price. A
 * price that is exactly the string "0.00" is shown as the 面议 label instead of a number.
 */
package com.hd.qiyuanke.softwareCustom

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.StoreGoodsListBean
import com.gartetix.lib_base.utils.GlideUtil
import com.hd.qiyuanke.R

class SoftwareCustomBottomAdapter(
    layoutResId: Int = R.layout.item_software_custom_bottom,
    data: MutableList<StoreGoodsListBean.Data> = ArrayList()
) : BaseQuickAdapter<StoreGoodsListBean.Data, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: StoreGoodsListBean.Data) {
        item.run {
            // Only the first image is loaded. An empty image list clears the picture.
            if (images.isNotEmpty()){
                GlideUtil.load(context,images[0], holder.getView(R.id.itemSoftwareCustomPic))
            } else {
                // The image is cleared explicitly because holders are recycled. Without this, a
                // product with no images would show the previous product's picture.
                holder.setImageDrawable(R.id.itemSoftwareCustomPic, null)
            }

            holder
                .setText(R.id.itemSoftwareCustomName,goods_name)
                .setText(R.id.itemSoftwareCustomPrice, if (price=="0.00") "面议" else price)
        }
    }
}
