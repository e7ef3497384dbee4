/*
 * Binds each DouYinHotBean to an item row. The row shows the rank, title, a label taken from the
 * first hot word, a formatted hot value, and a background colour picked from the rank.
 */
package com.hd.qiyuanke.home.douYin

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.DouYinHotBean
import com.gartetix.lib_base.utils.NumberFormatUtils
import com.hd.qiyuanke.R
import com.lihang.ShadowLayout

class DouYinHotAdapter(
    layoutResId: Int = R.layout.item_dou_yin_hot,
    data: MutableList<DouYinHotBean> = mutableListOf()
) :
    BaseQuickAdapter<DouYinHotBean, BaseViewHolder>(layoutResId, data) {


    override fun convert(holder: BaseViewHolder, item: DouYinHotBean) {
        val tvHotLabel =
            if (item.hot_words.isNullOrEmpty()) "热榜" else item.hot_words.split(",")[0]
        // Even ranks are checked first, so rank 6 gets #C12CFF, ranks 3 and 9 get #25D33A, and
        // ranks 1 and 5 get #FF2C68.
        val color = when {
            item.rank % 2 == 0 -> "#C12CFF"
            item.rank % 3 == 0 -> "#25D33A"
            else -> "#FF2C68"
        }
        val layout = holder.getView<ShadowLayout>(R.id.douYinHotLayout)
        holder.setText(R.id.douYinHotIndex, item.rank.toString())
            .setText(R.id.douYinHotContent, item.title)
            .setText(R.id.douYinHotLayoutTv, tvHotLabel)
            .setText(R.id.douYinHotValue, NumberFormatUtils.formatBigNum(item.hot_value.toString()))


        layout.setLayoutBackground(Color.parseColor(color))
    }
}
