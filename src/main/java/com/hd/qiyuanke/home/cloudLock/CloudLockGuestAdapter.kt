/*
 * Binds each LockCustomerBean.Data row to the item_lock_guest layout: the title text, a formatted
 * time, and an avatar image loaded through GlideUtil.
 */
package com.hd.qiyuanke.home.cloudLock

import android.widget.ImageView
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.LockCustomerBean
import com.gartetix.lib_base.utils.GlideUtil
import com.hd.qiyuanke.R

class CloudLockGuestAdapter(
    layoutResId: Int = R.layout.item_lock_guest,
    data: MutableList<LockCustomerBean.Data> = mutableListOf()
) : BaseQuickAdapter<LockCustomerBean.Data, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: LockCustomerBean.Data) {
        // add_time is multiplied by 1000, turning seconds into milliseconds (for example,
        // 1600000000 becomes 1600000000000), and then formatted with the pattern, including its
        // leading space.
        helper.setText(R.id.itemLockGuestContent, item.title)
            .setText(R.id.itemLockGuestTime, TimeUtils.millis2String(item.add_time * 1000,
                " yyyy-MM-dd HH:mm"))
        GlideUtil.loadUserAvatar(context, item.images, helper.getView<ImageView>(R.id.itemLockGuestIv))

    }

}
