/*
 * Binds DouChaLanVBean entries to item_blue_v_analysis rows. Each row shows the nested user's
 * avatar, nickname and signature, plus the phone and a formatted creation time. convert derives
 * the time and description first, then sets every view in one chained call.
 */
package com.hd.qiyuanke.dyCha.adapter

import android.widget.ImageView
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.DouChaLanVBean
import com.gartetix.lib_base.utils.GlideUtil
import com.hd.qiyuanke.R

class BlueVAnalysisAdapter(
    layoutResId: Int = R.layout.item_blue_v_analysis,
    data: MutableList<DouChaLanVBean> = arrayListOf()
) : BaseQuickAdapter<DouChaLanVBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: DouChaLanVBean) {
        // add_time is treated as seconds and multiplied by 1000 into milliseconds, so add_time 60
        // becomes 60000 before formatting.
        val stringForTime = TimeUtils.millis2String(item.add_time * 1000, "yyyy-MM-dd HH:mm:ss");
        val signature = item.user.signature;
        // A null or empty signature shows "--" instead of a blank line.
        val desc = if (signature.isNullOrEmpty()) {
            "--"
        } else {
            item.user.signature;
        };
        GlideUtil.load(context, item.user.avatar_url, holder.getView<ImageView>(R.id.blueVAnalysisPicTure));
        holder.setText(R.id.blueVAnalysisValue01, item.user.nickname)
            .setText(R.id.blueVAnalysisValue02, desc)
            .setText(R.id.blueVAnalysisValue04, "链接：--")
            .setText(R.id.blueVAnalysisValue05, "拨打电话：" + item.phone)
            .setText(R.id.blueVAnalysisValue06, "创建时间：" + stringForTime);
    }

}
