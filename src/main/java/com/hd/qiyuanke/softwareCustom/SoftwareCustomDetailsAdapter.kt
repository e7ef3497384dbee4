/*
 * Binds each string in the list to an ImageView loaded through GlideUtil, letting the image keep
 * its own height up to a cap tied to the screen width.
 */
package com.hd.qiyuanke.softwareCustom

import android.view.ViewGroup
import android.widget.ImageView

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.utils.GlideUtil
import com.hd.qiyuanke.R

class SoftwareCustomDetailsAdapter(
    layoutResId: Int = R.layout.item_product_details,
    data: MutableList<String> = mutableListOf(),
) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: String) {
        val detailsIv = holder.getView<ImageView>(R.id.pictureIv)
        // This is the screen width minus 50 dp; on a 1080 px screen at 3x density it is 1080 − 150
        // = 930 px, so maxHeight becomes 1860 px.
        val leftRight = ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(50f)
        val layoutParams = detailsIv.layoutParams
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        detailsIv.layoutParams = layoutParams
        detailsIv.maxHeight = leftRight * 2
        GlideUtil.load(context, item,detailsIv)
    }
}
