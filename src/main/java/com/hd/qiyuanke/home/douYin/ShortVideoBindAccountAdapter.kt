/*
 * Renders each ShortVideoBean as a row with its icon loaded through GlideUtil, its title, and a
 * description built from the title. The list starts empty and is filled through setList by the
 * activity.
 */
package com.hd.qiyuanke.home.douYin

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.utils.GlideUtil
import com.hd.qiyuanke.R
import com.hd.qiyuanke.ShortVideoBean

class ShortVideoBindAccountAdapter(
        layoutResId: Int = R.layout.item_short_video_bind_account,
        data: MutableList<ShortVideoBean> = arrayListOf()
) : BaseQuickAdapter<ShortVideoBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: ShortVideoBean) {
        // The description repeats the title inside fixed text, so each platform row needs only its
        // title and icon.
        GlideUtil.load(context, item.icon, holder.getView<ImageView>(R.id.shortVideoBindAccountIv))
        holder.setText(R.id.shortVideoBindAccountName, item.title)
                .setText(R.id.shortVideoBindAccountDes, "适用于开通${item.title}的用户")
    }

}
