/*
 * Binds video entries to the player content layout, showing each cover image, the title and a
 * collapsible description. Tapping the description toggles whether it is expanded.
 */
package com.hd.qiyuanke.home.jiaozi

import android.widget.ImageView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.VideoList
import com.gartetix.lib_base.utils.GlideUtil
import com.gartetix.lib_base.view.ExpandTextView
import com.hd.qiyuanke.R

class VideoWorldAliAdapter(
    layoutResId: Int = R.layout.layout_view_player_content,
    data: MutableList<VideoList.Data> = mutableListOf()
) : BaseQuickAdapter<VideoList.Data, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: VideoList.Data) {
        GlideUtil.load(context, item.images, holder.getView<ImageView>(R.id.tx_player_iv_cover))
        holder.setText(R.id.item_add_NickName, item.title)
        val text = holder.getView<ExpandTextView>(R.id.item_add_content)
        // The text width is the screen width minus 30dp, e.g. 1080px minus 90px at 3x density
        // gives 990px, and the text is limited to two lines.
        text.initWidth(ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(30f))
        text.setMaxLines(2)
        text.setAppendText(false)
        text.setExpandRes(R.drawable.shouqi)
        text.setCloseRes(R.drawable.zhankai)
        text.setCloseText(item.desc)
        // Each tap flips isShow; the listener is set again on every bind and replaces the one from
        // the recycled view's earlier item.
        text.setOnClickListener {
            text.isShow = !text.isShow
        }
    }
}
