/*
 * Binds company search results into list rows that show the company name and a masked phone
 * number. A selection icon appears on every row only while one adapter-wide flag is on.
 * setCheckBoolean changes that flag and redraws the rows. Each item's isCheck field picks between
 * the checked and unchecked image.
 */
package com.hd.qiyuanke.source

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.CompanySearchBean
import com.gartetix.lib_base.callback.CallBackDataListener
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.R

class EnterpriseOperationAdapter(layoutResId: Int = R.layout.item_source_operation,
                        data: MutableList<CompanySearchBean.Data> = mutableListOf()) : BaseQuickAdapter<CompanySearchBean.Data, BaseViewHolder>(layoutResId, data) {
    private var checkBoolean = false

    fun getCheckBoolean() = checkBoolean

    fun setCheckBoolean(value: Boolean) {
        checkBoolean = value
        // Rebinds all rows so that each icon's visibility matches the new flag; without this call,
        // only rows bound later would change.
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: CompanySearchBean.Data) {
        val mobile = AppCommon.hidePhoneNoVip(AppCommon.getPhone(item))
        holder.setGone(R.id.itemSourceOperationSelect, !checkBoolean)
                .getView<ImageView>(R.id.itemSourceOperationSelect).apply {
                    // The image comes from the item's own isCheck field, so selection state lives
                    // in the data list and survives rebinding.
                    setImageResource(if (item.isCheck) R.drawable.public_check else R.drawable.public_uncheck)
                }
        holder.setText(R.id.itemSourceOperationName, item.company_name)
                .setText(R.id.itemSourceOperationMobile, mobile)
    }

    private var callBackDataListener: CallBackDataListener<String>? = null
    fun setCallBackDataListener(callBackDataListener: CallBackDataListener<String>) {
        this.callBackDataListener = callBackDataListener
    }
}
