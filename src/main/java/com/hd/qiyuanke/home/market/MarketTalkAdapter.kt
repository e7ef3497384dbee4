/*
 * Binds company search results into list rows: logo, an optional check icon, a summary line, and
 * the name, city and address with each case-insensitive match of the keyword coloured. convert
 * reads the adapter-wide isCheck flag, each item's own isCheck and the keyword at bind time, so
 * changes to them show only after rows are rebound.
 */
package com.hd.qiyuanke.home.market

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.CompanySearchBean.Data
import com.gartetix.lib_base.utils.GlideUtil
import com.hd.qiyuanke.R
import java.util.regex.Pattern

class MarketTalkAdapter(
    layoutResId: Int = R.layout.item_market_tookeen,
    data: MutableList<Data> = mutableListOf(),
    var keyword: String = "", ) : BaseQuickAdapter<Data, BaseViewHolder>(layoutResId, data) {
    /**
     * When false, the check icon is hidden and each item bound is reset to unchecked, so leaving
     * selection mode clears earlier selections row by row as they rebind.
     */
    var isCheck = false

    override fun convert(holder: BaseViewHolder, item: Data) {
        GlideUtil.load(context, item.images, holder.getView<ImageView>(R.id.itemMarketIv))
        holder.setGone(R.id.itemCheck, !isCheck)
        holder.getView<ImageView>(R.id.itemCheck).setImageResource(if (item.isCheck) R.drawable.public_check else R.drawable.public_uncheck)
        if (!isCheck) {
            item.isCheck = isCheck
        }
        // incorporation_date is scaled by 1000 before formatting, so it is read as seconds, e.g.
        // 1600000000 becomes 1600000000000 ms and prints as a yyyy-MM-dd date.
        holder.setText(R.id.itemMarketName, matcherSearchText(ContextCompat.getColor(context, R.color.color_ff0), item.company_name, keyword))
            .setText(R.id.itemMarketDatum,
                "${item.legal_representative}  |  ${item.registered_capital}  |  ${TimeUtils.millis2String(item.incorporation_date * 1000, "yyyy-MM-dd")}")
            .setText(R.id.itemMarketCity, matcherSearchText(ContextCompat.getColor(context, R.color.color_ff0), "城市：" + item.city, keyword))
            .setText(R.id.itemMarketAddress, matcherSearchText(ContextCompat.getColor(context, R.color.color_ff0), "地址：" + item.register_address, keyword))
    }

    private fun matcherSearchText(color: Int, text: String, keyword: String): SpannableString {
        val ss = SpannableString(text)
        // The keyword is quoted so regex characters match literally, and both keyword and text are
        // lowercased so case is ignored; spans go on the original text at the matched offsets,
        // e.g. "ABC Tech" with keyword "tech" colours positions 4 to 8.
        val p: Pattern = Pattern.compile(Pattern.quote(keyword.lowercase()))
        val m = p.matcher(SpannableString(text.lowercase()))
        while (m.find()) {
            val start = m.start()
            val end = m.end()
            ss.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return ss
    }
}
