/*
 * Binds each Hot entry into a card row showing the avatar, name, category, title, address with the
 * phone number passed through AppCommon.hidePhoneNo, and description. Each row also holds a nested
 * three-column grid that shows at most three of the entry's images. Tapping any image opens
 * SpreadDetailsActivity for the whole entry, passing its id and the entry serialized to JSON.
 */
package com.hd.qiyuanke.mine.card

import android.os.Bundle

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.Hot
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.gartetix.lib_base.utils.GlideUtil
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.R
import com.hd.qiyuanke.home.adapter.HomeBottomChildAdapter
import com.hd.qiyuanke.spread.SpreadDetailsActivity

class NameCardBottomAdapter(
    layoutResId: Int = R.layout.item_card_spread_list,
    data: MutableList<Hot> = mutableListOf()
) :
    BaseQuickAdapter<Hot, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: Hot) {
        GlideUtil.loadUserAvatar(context, item.logo, holder.getView(R.id.itemSpreadListAvatar))
        holder.setText(R.id.itemSpreadListName, item.nickname)
            .setText(R.id.itemSpreadListInfo, item.cate_name)
            .setText(R.id.itemSpreadListTitle, item.title)
            .setText(
                R.id.itemSpreadListOtherInfo,
                "${item.address} | ${AppCommon.hidePhoneNo(item.mobile)}"
            )
            .setText(R.id.itemSpreadListContent, item.desc)
        //嵌套recycler
        val itemRecycler: RecyclerView = holder.getView(R.id.itemSpreadListRecycler)
        // A new child adapter and layout manager are built on every bind, so a recycled row never
        // keeps the previous item's images or click listener.
        val adapter = HomeBottomChildAdapter()
        itemRecycler.layoutManager = GridLayoutManager(context, 3)
        itemRecycler.adapter = adapter
        // take(3) fills at most one row of the grid: an entry with five images shows only the
        // first three, and one with two images shows two.
        adapter.setList(item.images.take(3))

        adapter.setOnItemClickListener { adapter, view, position ->
            if (CheckDoubleUtils.isFastClick()) {
                val bundle = Bundle()
                bundle.putString("requestType", "2")
                bundle.putString("id", item.id)
                bundle.putString("content", GsonUtils.toJson(item))
                // This assumes the adapter's context is a BaseActivity; any other context makes
                // the cast throw ClassCastException.
                val activity = context as BaseActivity
                activity.startActivity(SpreadDetailsActivity::class.java, bundle)
            }
        }
    }
}
