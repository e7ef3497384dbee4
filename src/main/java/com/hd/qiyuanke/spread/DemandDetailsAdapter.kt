/*
 * Binds each image URL string to a list row. The picture's height follows its content but is
 * capped at twice the app screen width, and the image is then loaded through GlideUtil.
 */
package com.hd.qiyuanke.spread

import android.view.ViewGroup
import android.widget.ImageView
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.utils.GlideUtil
import com.hd.qiyuanke.R

class DemandDetailsAdapter(layoutResId: Int = R.layout.item_demand_details, data: MutableList<String> = arrayListOf()) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: String) {
        val view = holder.getView<ImageView>(R.id.pictureIv)
        val screenWidth = ScreenUtils.getAppScreenWidth()
        val height = ViewGroup.LayoutParams.WRAP_CONTENT
        val layoutParams = view.layoutParams
        layoutParams.height = height
        view.layoutParams = layoutParams
        // With a screen 1080 px wide, the cap is 2160 px.
        view.maxHeight = screenWidth * 2
        GlideUtil.load(context, item, view)
    }
}
