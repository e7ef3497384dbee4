/*
 * Binds a fan entry into a row with nickname, industry label, avatar and a follow button. The
 * button text depends on is_follow: 1 shows the followed label and any other value shows the
 * follow label. FansFragment changes is_follow in place and rebinds the row, so the text is
 * refreshed through this adapter.
 */
package com.hd.qiyuanke.mine.follow

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.FansBean
import com.gartetix.lib_base.utils.GlideUtil
import com.hd.qiyuanke.R

class FansAdapter(
    layoutResId: Int = R.layout.item_follow,
    data: MutableList<FansBean.Data> = mutableListOf()
) :
    BaseQuickAdapter<FansBean.Data, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: FansBean.Data) {
        holder.setText(R.id.itemFollowName, item.nickname)
            .setText(R.id.itemFollowBusiness, "所在行业：${item.industry}")
            .setText(R.id.itemFollowTv, if (item.is_follow == 1) "已关注" else "关注")

        GlideUtil.loadUserAvatar(context, item.logo, holder.getView(R.id.itemFollowIv))
    }

}
