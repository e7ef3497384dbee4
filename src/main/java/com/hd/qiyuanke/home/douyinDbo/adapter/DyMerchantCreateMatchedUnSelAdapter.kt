/*
 * Lists DyCreateMatchedBean options as chips whose look follows the item's select flag. Selected
 * items get blue text on a light blue ShadowLayout background; the others get black text on light
 * grey.
 */
package com.hd.qiyuanke.home.douyinDbo.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hd.qiyuanke.DyCreateMatchedBean
import com.hd.qiyuanke.R
import com.lihang.ShadowLayout

class DyMerchantCreateMatchedUnSelAdapter(layoutResId: Int = R.layout.item_dy_merchant_matched_unsel, data : MutableList<DyCreateMatchedBean> = arrayListOf()) : BaseQuickAdapter<DyCreateMatchedBean, BaseViewHolder>(layoutResId ,data) {
    override fun convert(holder: BaseViewHolder, item: DyCreateMatchedBean) {
        val layout=holder.getView<ShadowLayout>(R.id.itemDyMerchantFlexboxUnSelLayout)
        holder.setText(R.id.itemDyMerchantFlexboxUnSel,item.content)
            .setTextColor(R.id.itemDyMerchantFlexboxUnSel,if (item.select) Color.parseColor("#3366FF") else Color.parseColor("#000000"))
        layout.setLayoutBackground(if (item.select)  Color.parseColor("#F3F6FF") else  Color.parseColor("#F6F6F6"))
    }

}
