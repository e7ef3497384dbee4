package com.hd.qiyuanke.home.douYin

import android.widget.CheckBox
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.DouYinUserListBean
import com.gartetix.lib_base.utils.GlideUtil
import com.hd.qiyuanke.R

/**
 * One bound account per row on the publish screen; the check box shows userCheck, which
 * ShortVideoPushTaskActivity keeps to a single row.
 */
class ShortVideoPushTaskAdapter(
    layoutResId: Int = R.layout.item_short_video_push_task,
    data: MutableList<DouYinUserListBean.Data> = arrayListOf()
) : BaseQuickAdapter<DouYinUserListBean.Data, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: DouYinUserListBean.Data) {
        GlideUtil.loadUserAvatar(context, item.avatar, holder.getView<ImageView>(R.id.itemShortVideoPushIv))
        holder.setText(R.id.itemShortVideoPushName, item.nickname)
        holder.getView<CheckBox>(R.id.itemShortVideoPushCheck).isChecked = item.userCheck
    }
}
