/*
 * Binds customer entries from the batch customer response to rows that reuse
 * item_blue_v_analysis_record, so its view ids match BlueVAnalysisRecordAdapter.
 * ViewCustomersActivity fills it with setList on the first page and addData after that.
 */
package com.hd.qiyuanke.dyCha.adapter

import android.widget.ImageView
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.DouChaBatchLanVCustomerBean
import com.gartetix.lib_base.utils.GlideUtil
import com.hd.qiyuanke.R

class ViewCustomersAdapter(
        layoutResId: Int = R.layout.item_blue_v_analysis_record,
        data: MutableList<DouChaBatchLanVCustomerBean.Data> = arrayListOf()
) : BaseQuickAdapter<DouChaBatchLanVCustomerBean.Data, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: DouChaBatchLanVCustomerBean.Data) {
        // The source is collect_time rather than add_time; seconds times 1000 give milliseconds,
        // so 3 becomes 3000.
        val stringForTime = TimeUtils.millis2String(item.collect_time * 1000, "yyyy-MM-dd HH:mm:ss");

        // logo fills the avatar slot, and title and desc fill the name and signature slots of the
        // shared layout.
        GlideUtil.load(context, item.logo, holder.getView<ImageView>(R.id.blueVAnalysisRecordPicTure))
        holder.setText(R.id.blueVAnalysisRecordValue01, item.title)
            .setText(R.id.blueVAnalysisRecordValue02, item.desc)
            .setGone(R.id.blueVAnalysisRecordValue03, true)
            .setText(R.id.blueVAnalysisRecordValue0801, "打开抖音")
            .setText(R.id.blueVAnalysisRecordValue05, "拨打电话：" + item.mobile)
            .setText(R.id.blueVAnalysisRecordValue06, "创建时间：" + stringForTime);
    }

}
