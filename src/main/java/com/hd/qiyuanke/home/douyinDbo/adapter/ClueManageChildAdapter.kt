/*
 * Supplies plain String rows with the item_clue_manage_child layout; convert binds nothing, so
 * each row shows the layout exactly as inflated.
 */
package com.hd.qiyuanke.home.douyinDbo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hd.qiyuanke.R

class ClueManageChildAdapter(layoutResId: Int = R.layout.item_clue_manage_child, data : MutableList<String> = arrayListOf()) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId ,data) {

    override fun convert(holder: BaseViewHolder, item: String) {

    }
}
