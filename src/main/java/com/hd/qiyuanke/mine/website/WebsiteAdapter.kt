/*
 * Binds each website entry to a row showing the company name with the search keyword highlighted,
 * the legal representative, the capital and age in years, the logo, and a selection checkbox. The
 * isCheck flag decides whether checkboxes are shown. Each entry's own check flag holds its
 * selected state.
 */
package com.hd.qiyuanke.mine.website

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CheckBox

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.WebsiteIndexBean
import com.gartetix.lib_base.utils.GlideUtil
import com.hd.qiyuanke.R

import java.util.Calendar
import java.util.regex.Matcher
import java.util.regex.Pattern

class WebsiteAdapter(layoutResId: Int = R.layout.item_website, data: MutableList<WebsiteIndexBean.Data> = mutableListOf())
    : BaseQuickAdapter<WebsiteIndexBean.Data, BaseViewHolder>(layoutResId, data) {
    /**
     * Setting this rebinds every row, so all checkboxes appear or disappear together.
     */
    var isCheck = false

    set(value) {
        field = value
        notifyDataSetChanged()
    }

    var keyword: String = ""

    var isShowEditor = true
    override fun convert(holder: BaseViewHolder, item: WebsiteIndexBean.Data) {
        holder.setGone(R.id.itemWebsiteEditor, !isShowEditor)
        val dayOfMonth = Calendar.getInstance()
        val timeInMillis = TimeUtils.string2Millis(item.incorporation_date, "yyyy-MM")
        val instance = Calendar.getInstance()
        instance.timeInMillis = timeInMillis
        // Only calendar years are compared. For example, "2019-12" viewed in January 2021 gives 2,
        // although only about 13 months have passed.
        val yearDiff = dayOfMonth.get(Calendar.YEAR) - instance.get(Calendar.YEAR)
        val rx = "  |  ${item.registered_capital}  |  成立${yearDiff}年"
        holder.setText(R.id.itemWebsiteName, matcherSearchText(context.resources.getColor(R.color.color_ff0), item.company_name, keyword))
            .setText(R.id.itemWebsiteCorporate, item.legal_representative)
            .setText(R.id.itemWebsiteDatum, rx)
        GlideUtil.load(context, item.company_logo, holder.getView(R.id.itemWebsiteIv), R.drawable.logo)
        val view = holder.getView<CheckBox>(R.id.itemWebsiteCheck)
        view.isChecked = item.check
        if (isCheck){
            view.visibility = View.VISIBLE
        }else{
            // Outside selection mode the box is unchecked on screen only; item.check keeps its
            // value.
            view.isChecked = false
            view.visibility = View.GONE
        }

    }
    /**
     * The keyword is compiled as a regular expression, so characters with regex meaning act as
     * syntax, not literal text.
     */
    private fun matcherSearchText(color: Int, text: String, keyword: String): SpannableString {
        val str: CharSequence = text
        val spannableString = SpannableString(str)
        // Matching runs on a lower-cased copy while spans go on the original text, so the keyword
        // is lower-cased too.
        val pattern: Pattern = Pattern.compile(keyword.toLowerCase())
        val lowerText: CharSequence = text.toLowerCase()
        // Match positions from the lower-cased copy are applied to the original text. This assumes
        // lower-casing keeps the string's length.
        val matcher: Matcher = pattern.matcher(SpannableString(lowerText))
        while (matcher.find()) {
            val start: Int = matcher.start()
            val end: Int = matcher.end()
            val span = ForegroundColorSpan(color)
            //要让它有效至关重要的一步。
            spannableString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannableString
    }
}
