/*
 * Binds supply-and-demand posts (Hot) into list rows: a placeholder item turns into the empty
 * view, and every other item fills an avatar, text fields, a tag, a two-line expandable
 * description and a three-column thumbnail grid. One mode string, set by setSupplyAndDemand, is
 * shared by all rows. It picks the tag text, the tag colors and the request type sent when a
 * thumbnail tap opens SpreadDetailsActivity.
 */
package com.hd.qiyuanke.home.adapter

import android.graphics.Color
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.bean.Hot
import com.gartetix.lib_base.utils.CheckDoubleUtils
import com.gartetix.lib_base.utils.GlideUtil
import com.gartetix.lib_base.utils.NumberFormatUtils
import com.gartetix.lib_base.view.ExpandTextView
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.R
import com.hd.qiyuanke.spread.SpreadDetailsActivity
import com.lihang.ShadowLayout

class HomeBottomAdapter(
    layoutResId: Int = R.layout.item_spread_list,
    data: MutableList<Hot> = mutableListOf()
) : BaseQuickAdapter<Hot, BaseViewHolder>(layoutResId, data) {

    /**
     * Shared mode, "供应" by default; setting it refreshes nothing, so only rows bound afterwards
     * show the new tag.
     */
    private var supplyAndDemand: String = "供应"

    fun setSupplyAndDemand(supplyAndDemand: String) {
        this.supplyAndDemand = supplyAndDemand
    }

    override fun convert(holder: BaseViewHolder, item: Hot) {
        // An item with this title is a placeholder that shows the empty view
        if (item.title == "item_spread_list") {
            holder.setGone(R.id.itemSpreadListLayout, true)
                .setGone(R.id.itemSpreadListEmptyView, false)
        } else {
            holder.setGone(R.id.itemSpreadListLayout, false)
                .setGone(R.id.itemSpreadListEmptyView, true)
            GlideUtil.loadUserAvatar(context, item.logo, holder.getView(R.id.itemSpreadListAvatar))
            // add_time is multiplied by 1000 because the relative-time call takes milliseconds, so
            // 60 becomes 60000; the pinned marker shows only when is_top is 1.
            holder.setText(R.id.itemSpreadListName, item.nickname)
                .setText(R.id.itemSpreadListInfo, item.cate_name)
                .setText(R.id.itemSpreadListTime, TimeUtils.getFriendlyTimeSpanByNow(item.add_time * 1000))
                .setText(R.id.itemSpreadListView, "浏览量：${NumberFormatUtils.formatBigNum(item.views)}")
                .setText(R.id.itemSpreadListTitle, item.title)
                .setVisible(R.id.itemSpreadListStick, item.is_top == 1)
                .setText(R.id.itemSpreadListOtherInfo, item.address + " | " + AppCommon.hidePhoneNo(item.mobile))
                .setText(R.id.itemSpreadListModel, "#$supplyAndDemand")
            val shadowLayout = holder.getView<ShadowLayout>(R.id.itemSpreadListModelLayout)
            // Only "供应" and "需求" set colors; any other mode still sets the tag text but no colors.
            when(supplyAndDemand) {
                "供应" -> {
                    shadowLayout.setLayoutBackground(Color.parseColor("#E6F7FF"))
                    holder.setTextColor(R.id.itemSpreadListModel, Color.parseColor("#2BABE5"))
                }
                "需求" -> {
                    shadowLayout.setLayoutBackground(Color.parseColor("#FFF6EB"))
                    holder.setTextColor(R.id.itemSpreadListModel, Color.parseColor("#FF9000"))
                }
            }
            val expandTextView = holder.getView<ExpandTextView>(R.id.itemSpreadListContent)
            // The width is the app screen width less 15dp per side: on a 1080px screen at density
            // 3, 1080 - 90 = 990px.
            expandTextView.initWidth(ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(15 * 2f))
            expandTextView.maxLines = 2
            expandTextView.setAppendText(true)
            expandTextView.setCloseText(item.desc)

            val recyclerView = holder.getView<RecyclerView>(R.id.itemSpreadListRecycler)
            // take(3) keeps at most three thumbnails, which fill at most one row of the
            // three-column grid.
            val childAdapter = HomeBottomChildAdapter()
            recyclerView.layoutManager = GridLayoutManager(context, 3)
            recyclerView.adapter = childAdapter
            childAdapter.setList(item.images.take(3).toMutableList())

            childAdapter.setOnItemClickListener { adapter, view, position ->
                if (CheckDoubleUtils.isFastClick()) {
                    // supplyAndDemand is read at tap time, not at bind time, so requestType is "1"
                    // when the mode is then "供应" and "2" for any other value; the context must be
                    // a BaseActivity for the cast below.
                    val bundle = Bundle()
                    bundle.putString("requestType", if (supplyAndDemand == "供应") "1" else "2")
                    bundle.putString("id", item.id)
                    bundle.putString("content", GsonUtils.toJson(item))
                    (context as BaseActivity).startActivity(
                        SpreadDetailsActivity::class.java,
                        bundle
                    )
                }
            }
        }
    }
}
