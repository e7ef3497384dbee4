/*
 * Binds each account record into a row showing the avatar, the nickname and a platform icon, where
 * the icon depends on a flag the caller sets through setDY.
 */
package com.hd.qiyuanke.home.douYin

import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.DouYinUserListBean
import com.gartetix.lib_base.utils.GlideUtil
import com.hd.qiyuanke.R

class ShortVideoAccountAdapter(@LayoutRes layoutResId: Int = R.layout.item_short_video_account,
                               data: MutableList<DouYinUserListBean.Data> =  ArrayList()): BaseQuickAdapter<DouYinUserListBean.Data, BaseViewHolder>(layoutResId,data) {
    /**
     * Read on every bind and true by default, which selects the douyin icon.
     */
    private var isDy=true
    /**
     * Rows already bound do not refresh when this changes; only later convert calls see the new
     * value.
     */
    fun setDY(isDY:Boolean){this.isDy=isDY}
    override fun convert(holder: BaseViewHolder, item: DouYinUserListBean.Data) {
        @DrawableRes
        var default=R.drawable.douyin;
            if (!isDy){default=R.drawable.kuaishou}
        GlideUtil.loadUserAvatar(context,item.avatar,holder.getView<ImageView>(R.id.shortVideoAccountIv))
        holder.setText(R.id.shortVideoAccountName,item.nickname)
            .setImageResource(R.id.shortVideoAccountCategoryIv,default)

    }

}
