package com.hd.qiyuanke.mine.adapter

import android.graphics.Color
import com.blankj.utilcode.util.PermissionUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hd.qiyuanke.R

/**
 * One system permission group of the app: its name, what the app uses it for, and whether it is
 * granted now (read again on every bind).
 */
class PermissionListAdapter(
    layoutResId: Int = R.layout.item_permission_list,
    data: MutableList<Item> = mutableListOf()
) : BaseQuickAdapter<PermissionListAdapter.Item, BaseViewHolder>(layoutResId, data) {

    class Item(val name: String, val use: String, val permissions: Array<String>)

    override fun convert(holder: BaseViewHolder, item: Item) {
        val granted = PermissionUtils.isGranted(*item.permissions)
        holder.setText(R.id.itemPermissionName, item.name)
            .setText(R.id.itemPermissionUse, item.use)
            .setText(R.id.itemPermissionState, if (granted) "已开启" else "去设置")
            .setTextColor(R.id.itemPermissionState, Color.parseColor(if (granted) "#999999" else "#2F6BFF"))
    }
}
