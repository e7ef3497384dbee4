/*
 * Binds each invited friend into a row with nickname, phone, join time, a VIP badge and an avatar.
 */
package com.hd.qiyuanke.mine.adapter

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.InvitedRecordListBean
import com.gartetix.lib_base.utils.GlideUtil
import com.hd.qiyuanke.R

/**
 * 邀请好友
 */
class InvitedRecordAdapter(layoutResId: Int = R.layout.item_invited_record,
                           data: MutableList<InvitedRecordListBean.Data> = arrayListOf()):
    BaseQuickAdapter<InvitedRecordListBean.Data, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: InvitedRecordListBean.Data) {
        // add_time is treated as seconds and multiplied by 1000 as a Long. The VIP badge is hidden
        // only when is_vip is exactly 0, so any other value shows it.
        holder.setText(R.id.itemInvitedRecordName,item.nickname)
            .setText(R.id.itemInvitedRecordMobile,item.mobile)
            .setText(R.id.itemInvitedRecordTime,TimeUtils.millis2String(item.add_time* 1000L))
            .setGone(R.id.itemInvitedRecordVip,item.is_vip == 0)
        GlideUtil.loadUserAvatar(context,item.logo,holder.getView(R.id.itemInvitedRecordIv))
    }
}
