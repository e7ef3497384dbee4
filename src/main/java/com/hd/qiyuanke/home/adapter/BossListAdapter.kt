/*
 * Fills one company search result row per CompanySearchBean.Data with a fixed logo, a mobile
 * number, the legal representative, company name, registered capital and a set-up date. The
 * telephone field may hold a String or a list, and convert picks the text to show from whichever
 * it gets. Each bind also gives the row's inner RecyclerView a vertical LinearLayoutManager.
 */
package com.hd.qiyuanke.home.adapter

import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.CompanySearchBean
import com.gartetix.lib_base.utils.GlideUtil
import com.hd.qiyuanke.R

class BossListAdapter(layoutResId: Int = R.layout.item_side_boss, data: MutableList<CompanySearchBean.Data> = mutableListOf()) :
    BaseQuickAdapter<CompanySearchBean.Data, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: CompanySearchBean.Data) {
        // The logo is the same drawable resource for every row; no field of the item is used for
        // it.
        GlideUtil.load(context, R.drawable.logo, holder.getView<ImageView>(R.id.itemSideBossLogo))
        // telephone is either a single number or a list of numbers; the first one is shown
        item.telephone.also {
            when (it) {
                is String -> {
                    holder.setText(R.id.itemSideBossMobile, it)
                }

                else -> {
                    // Any non-String telephone must be a MutableList or null, or this cast throws
                    // ClassCastException. A null or empty list clears the mobile view.
                    val list = it as MutableList<*>?
                    if (!list.isNullOrEmpty()) {
                        holder.setText(R.id.itemSideBossMobile, list[0] as CharSequence)
                    } else {
                        holder.setText(R.id.itemSideBossMobile, "")
                    }
                }

            }
        }


        // The company-count text is a fixed string rather than a value from the item.
        // incorporation_date is multiplied by 1000 before formatting, so it is read as seconds:
        // for example, 1600000000 becomes 1600000000000 ms, which TimeUtils then prints as a
        // yyyy-MM-dd date.
        holder.setText(R.id.itemSideBossName, item.legal_representative)
            .setText(R.id.itemSideBossHave, "有1家公司")
            .setText(R.id.itemSideBossCompanyName, item.company_name)
            .setText(R.id.itemSideBossLegalValue, item.legal_representative)
            .setText(R.id.itemSideBossCapitalValue, item.registered_capital)
            .setText(
                R.id.itemSideBossSetUpValue,
                TimeUtils.millis2String(item.incorporation_date * 1000, "yyyy-MM-dd")
            )

        // A new LinearLayoutManager is made on every bind, including when a recycled holder is
        // rebound, and it replaces the one set before.
        holder.getView<RecyclerView>(R.id.itemSideBossRecycler).layoutManager =
            LinearLayoutManager(context)

    }

}
