/*
 * Binds each string item as an image into pictureIv through GlideUtil. The view's height wraps the
 * picture but is capped at twice the app screen width.
 */
package com.hd.qiyuanke.store

import android.view.ViewGroup
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.utils.GlideUtil
import com.hd.qiyuanke.R
import android.widget.ImageView

class ProductDetailsAdapter(
    layoutResId: Int = R.layout.item_product_details,
    list: MutableList<String> = mutableListOf()
) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId, list) {

    override fun convert(holder: BaseViewHolder, item: String) {

        val iv = holder.getView<ImageView>(R.id.pictureIv)
        val screenWidth = ScreenUtils.getAppScreenWidth()
        val params = iv.layoutParams
        // Layout params are reset on every bind because recycled holders reuse the view.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        iv.layoutParams = params
        // On a 1080 px wide screen, the cap is 2160 px.
        iv.maxHeight = screenWidth*2

        GlideUtil.load(context, item, iv)
    }

}
