/*
 * Renders each ShortVideoBean as an icon-and-title tab whose look depends only on its check flag,
 * so the selected tab changes when check changes on the items and the adapter is refreshed.
 */
package com.hd.qiyuanke.home.douYin

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hd.qiyuanke.R
import com.hd.qiyuanke.ShortVideoBean

/**
 * The platform tabs (Douyin, Kuaishou) of the short-video screen; the checked one is blue and
 * underlined.
 */
class ShortVideoStep2Adapter(
    layoutResId: Int = R.layout.item_short_video_step2,
    data: MutableList<ShortVideoBean> = arrayListOf()
) : BaseQuickAdapter<ShortVideoBean, BaseViewHolder>(layoutResId, data) {

    /**
     * Every bind sets both colour and underline from check, so a recycled row never keeps the
     * previous item's selected look.
     */
    override fun convert(holder: BaseViewHolder, item: ShortVideoBean) {
        holder.setImageResource(R.id.itemShortVideoStep2Iv, item.icon)
            .setText(R.id.itemShortVideoStep2Tv, item.title)
            .setTextColor(R.id.itemShortVideoStep2Tv, Color.parseColor(if (item.check) "#3475FC" else "#333333"))
            .setVisible(R.id.itemShortVideoStep2Line, item.check)
    }
}
