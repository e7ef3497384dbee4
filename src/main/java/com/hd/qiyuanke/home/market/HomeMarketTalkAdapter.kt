/*
 * Binds company search results to list rows, each showing a logo, a check icon, and name, city and
 * address text with keyword matches tinted. convert runs for every bound row and reads two
 * adapter-wide fields, isCheck and keyword, so a change to either shows only after rows are
 * rebound. The highlighter finds match positions in a lower-cased copy of the text and colors the
 * same positions in the original.
 */
package com.hd.qiyuanke.home.market

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.CompanySearchBean
import com.gartetix.lib_base.utils.GlideUtil
import com.hd.qiyuanke.R

import java.util.regex.Pattern

class HomeMarketTalkAdapter(
    layoutResId: Int = R.layout.item_home_market_tookeen,
    data: MutableList<CompanySearchBean.Data> = mutableListOf(),
    var keyword: String = ""
) :
    BaseQuickAdapter<CompanySearchBean.Data, BaseViewHolder>(layoutResId, data) {

    /**
     * Selection mode. While false, the check icon is hidden and each item bound in that state has
     * its own isCheck reset to false.
     */
    var isCheck = false

    override fun convert(holder: BaseViewHolder, item: CompanySearchBean.Data) {

        GlideUtil.load(context, item.images, holder.getView(R.id.itemMarketIv))

        holder.setGone(R.id.itemCheck, !isCheck)
        (holder.getView(R.id.itemCheck) as ImageView).setImageResource(if (item.isCheck) R.drawable.public_check else R.drawable.public_uncheck)
        // The icon above is set from item.isCheck before this reset, but it is hidden whenever the
        // reset applies.
        if (!isCheck) item.isCheck = isCheck

        // incorporation_date is treated as seconds, so 1600000000 becomes 1600000000000
        // milliseconds before it is formatted.
        holder.setText(
            R.id.itemMarketName,
            matcherSearchText(
                ContextCompat.getColor(context, R.color.color_ff0),
                item.company_name, keyword
            )
        )
            .setText(
                R.id.itemMarketDatum,
                "${item.legal_representative}  |  ${item.registered_capital}  |  ${
                    TimeUtils.millis2String(
                        item.incorporation_date * 1000,
                        "yyyy-MM-dd"
                    )
                }"
            )
            .setText(
                R.id.itemMarketCity, matcherSearchText(
                    ContextCompat.getColor(context, R.color.color_ff0),
                    "城市：${item.city}", keyword
                )
            )
            .setText(
                R.id.itemMarketAddress, matcherSearchText(
                    ContextCompat.getColor(context, R.color.color_ff0),
                    "地址：${item.register_address}", keyword
                )
            )
    }

    // Colors every occurrence of the keyword in the lower-cased text
    private fun matcherSearchText(color: Int, text: String, keyword: String): SpannableString {
        val builder = SpannableString(text)
        // Pattern.quote makes the keyword literal, so "a+b" matches only that exact text. An empty
        // keyword matches at every position and adds zero-length spans that color nothing.
        val pattern = Pattern.compile(Pattern.quote(keyword.lowercase()))
        // Offsets found in the lower-cased copy are applied to the original, so keyword "abc"
        // colors "ABC" at positions 0 to 3 in "ABCorp".
        val matcher = pattern.matcher(SpannableString(text.lowercase()))
        while (matcher.find()) {
            val start = matcher.start()
            val end = matcher.end()
            // With EXCLUSIVE_EXCLUSIVE, text later inserted at either edge of a match is not
            // colored.
            builder.setSpan(
                ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return builder
    }


}
