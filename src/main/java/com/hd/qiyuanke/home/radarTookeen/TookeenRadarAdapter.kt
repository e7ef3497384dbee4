/*
 * Binds each visitor entry to the item_tookeen_radar row: an avatar loaded from the logo URL, the
 * nickname, the visit time and a description.
 */
package com.hd.qiyuanke.home.radarTookeen

import android.widget.ImageView
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.LockCustomerMyView
import com.gartetix.lib_base.utils.GlideUtil
import com.hd.qiyuanke.R

class TookeenRadarAdapter(
        layoutResId: Int = R.layout.item_tookeen_radar,
        data: MutableList<LockCustomerMyView.Data> = arrayListOf()
) : BaseQuickAdapter<LockCustomerMyView.Data, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: LockCustomerMyView.Data) {
        GlideUtil.load(context, item.logo, holder.getView<ImageView>(R.id.itemTalkRadarIv))
        // view_time is in seconds
        holder.setText(R.id.itemTalkRadarName, item.nickname)
                .setText(R.id.itemTalkRadarTime, TimeUtils.millis2String(item.view_time * 1000))
                .setText(R.id.itemTalkRadarCheck, item.desc)
    }
}
