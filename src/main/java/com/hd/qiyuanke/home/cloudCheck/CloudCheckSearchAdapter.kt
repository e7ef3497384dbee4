/*
 * Binds company search results to list rows. The current keyword is highlighted in the company
 * name and the legal representative name. Each row also shows registered capital, company age in
 * years and an operating-status tag colored by status. convert runs once per bound row and reads
 * the keyword field at that moment, so a new keyword only shows on rows bound afterwards.
 */
package com.hd.qiyuanke.home.cloudCheck

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.CompanySearchBean
import com.gartetix.lib_base.utils.GlideUtil
import com.hd.qiyuanke.R
import com.lihang.ShadowLayout

import java.util.Calendar
import java.util.Locale
import java.util.regex.Pattern

/**
 * 描述:主页 - 轻松云查适配器
 */
class CloudCheckSearchAdapter(layoutResId : Int = R.layout.item_cloud_check, data : MutableList<CompanySearchBean.Data> = arrayListOf(), var keyword:String = "") : BaseQuickAdapter<CompanySearchBean.Data, BaseViewHolder>(layoutResId, data) {
    
    override fun convert(holder: BaseViewHolder, item: CompanySearchBean.Data) {
        // Loads the company's images value through GlideUtil into the row's image view.
        GlideUtil.load(context,item.images,holder.getView<ImageView>(R.id.itemCloudCheckIv))

        // 名称
        holder.setText(R.id.itemCloudCheckName, matcherSearchText(ContextCompat.getColor(context,R.color.color_ff0), item.company_name, keyword))
        // 法人
        holder.setText(R.id.itemCloudCorporate, matcherSearchText(ContextCompat.getColor(context,R.color.color_ff0), item.legal_representative, keyword))

        // 注册信息
        val currentYearAndMonth = Calendar.getInstance()
        val calender = Calendar.getInstance()
        // incorporation_date is treated as seconds and scaled to milliseconds; the year is then
        // read in the default time zone.
        calender.timeInMillis = item.incorporation_date * 1000
        // Age compares calendar years only and ignores month and day: a company founded in
        // December 2020 and viewed in January 2024 shows 4.
        val dec = currentYearAndMonth.get(Calendar.YEAR) - calender.get(Calendar.YEAR)

        holder.setText(R.id.itemCloudState, item.operation_status)
            .setText(R.id.itemCloudDatum,  "  |  ${item.registered_capital}  |  成立${dec}年")

        // Statuses are matched by substring in this order. A status containing both a
        // deregistered, revoked, suspended or cancelled word and 存续 takes this first branch.
        // Statuses that match nothing reuse the 在业 colors.
        if (item.operation_status.contains("注销") || item.operation_status.contains("吊销") || item.operation_status.contains("停业") || item.operation_status.contains("撤销")){
            // 失败标签
            holder.setTextColor(R.id.itemCloudState, Color.parseColor("#FA0000"));
            holder.getView<ShadowLayout>(R.id.itemCloudStateLayout).setLayoutBackground(Color.parseColor("#F7EAEA"))
        } else if (item.operation_status.contains("存续")){
            // 成功标签
            holder.setTextColor(R.id.itemCloudState, Color.parseColor("#1BC623"));
            holder.getView<ShadowLayout>(R.id.itemCloudStateLayout).setLayoutBackground(Color.parseColor("#E8F5E7"))
        } else if (item.operation_status.contains("在业")){
            // 在业标签
            holder.setTextColor(R.id.itemCloudState, Color.parseColor("#3475FC"));
            holder.getView<ShadowLayout>(R.id.itemCloudStateLayout).setLayoutBackground(Color.parseColor("#E7EBF5"))
        }else{
            // 其他状态
            holder.setTextColor(R.id.itemCloudState, Color.parseColor("#3475FC"));
            holder.getView<ShadowLayout>(R.id.itemCloudStateLayout).setLayoutBackground(Color.parseColor("#E7EBF5"))
        }
    }

    /**
     * 设置关键字的颜色
     */
    private fun matcherSearchText(color: Int, text: String, keyword: String): SpannableString {
        val spannableString = SpannableString(text)
        // Pattern.quote makes the keyword literal, so characters such as '.' or '+' match only
        // themselves; lowercasing both sides makes the search case-insensitive.
        val pattern = Pattern.compile(Pattern.quote(keyword.lowercase(Locale.getDefault())))
        val matcher = pattern.matcher(SpannableString(text.lowercase(Locale.getDefault())))
        // Each non-overlapping match gets its own span on the original-case text: keyword "ab" in
        // "AB Co ab" colors positions 0–2 and 6–8.
        while (matcher.find()) {
            val start = matcher.start()
            val end = matcher.end()
            spannableString.setSpan(ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return spannableString
    }
}
