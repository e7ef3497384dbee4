/*
 * Binds one user row from a FansBean.Data item: name, industry, follow-button label and avatar;
 * the default arguments let it be built with no arguments and an empty list.
 */
package com.hd.qiyuanke.mine.follow

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.FansBean.Data
import com.gartetix.lib_base.utils.GlideUtil
import com.hd.qiyuanke.R

class FollowAdapter(
    layoutResId: Int = R.layout.item_follow,
    data: MutableList<Data> = ArrayList()
) : BaseQuickAdapter<Data, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: Data) {
        with(holder){
            setText(R.id.itemFollowName,item.nickname)
                .setText(R.id.itemFollowBusiness,"所在行业："+item.industry)
                .setText(R.id.itemFollowTv,if(item.is_follow==1)"已关注" else "关注")
            GlideUtil.loadUserAvatar(context,item.logo,getView(R.id.itemFollowIv))


        }

    }
}
