/*
 * Binds each CorporateHistoryBean row to a time label, an add button, a remove button and a text
 * field. Edits in the field are written straight back into the bean, and each one is reported
 * through upData. The add and remove buttons report the row's position through the listener passed
 * to setListener. Until a listener is set, all three events are silently dropped.
 */
package com.hd.qiyuanke.mine.website

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Checkable
import android.widget.EditText
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gartetix.lib_base.bean.CorporateHistoryBean
import com.gartetix.lib_base.utils.getLastClickTime
import com.gartetix.lib_base.utils.setLastClickTime
import com.hd.qiyuanke.R

class HistoryAdapter(layoutResId: Int = R.layout.item_website_sel_time, data: MutableList<CorporateHistoryBean> = ArrayList()) : BaseQuickAdapter<CorporateHistoryBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: CorporateHistoryBean) {
        // Only a non-empty selTime is written to the time view; otherwise the view keeps whatever
        // text it already had.
        if (item.selTime?.isNotEmpty() == true) {
            holder.setText(R.id.corporateSelectTimeTv, item.selTime)
        }

        holder.getView<View>(R.id.corporateSelectTimeAdd).setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Clicks on this view less than 500 ms after the time last stored with
            // setLastClickTime are ignored, so taps at 1000 and 1300 ms fire once; Checkable views
            // skip this check.
            if (currentTimeMillis - it.getLastClickTime() > 500 || it is Checkable) {
                it.setLastClickTime(currentTimeMillis)
                when {
                    // add fires only when both the time and the history text are non-empty; the
                    // time is checked first, so its toast wins when both are missing.
                    item.selTime == null|| item.selTime!!.isEmpty() -> {
                        ToastUtils.showShort("请选择发展历程时间")
                    }
                    item.corporateHistory == null|| item.corporateHistory!!.isEmpty() -> {
                        ToastUtils.showShort("请输入发展历程")
                    }
                    else -> {
                        // layoutPosition is read when the click happens, not when the row was
                        // bound, so it follows rows that have moved.
                        listener?.add(holder.layoutPosition)
                    }
                }
            }
        }

        holder.getView<View>(R.id.corporateSelectTimeSubtract).setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - it.getLastClickTime() > 500 || it is Checkable) {
                it.setLastClickTime(currentTimeMillis)
                listener?.delete(holder.layoutPosition)
            }
        }

        val editText = holder.getView<EditText>(R.id.corporateSelectTimeEdit)
        // Drop the watcher left on a recycled view before binding new text
        if (editText.tag is TextWatcher) {
            editText.removeTextChangedListener(editText.tag as TextWatcher)
        }

        // No watcher is attached at this point, so filling the field while binding does not write
        // to the bean or call upData.
        editText.setText(item.corporateHistory)
        // Puts the cursor after the text; null history gives position 0.
        editText.setSelection(item.corporateHistory?.length ?: 0)
        val textWatcher = object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                // A cleared field stores an empty string rather than null, which add's emptiness
                // check also rejects.
                if (editable.isEmpty()) {
                    item.corporateHistory = ""
                } else {
                    item.corporateHistory = editable.toString()
                }
                listener?.upData(holder.layoutPosition)
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
        }
        editText.addTextChangedListener(textWatcher)
        // The tag keeps this watcher so the next bind of this recycled view can remove it.
        editText.tag = textWatcher
    }

    /**
     * Stays null until setListener is called; every callback uses a safe call.
     */
    private var listener:HistoryCallbackListener? = null

    fun setListener(listener: HistoryCallbackListener?) {
        this.listener = listener
    }

    interface HistoryCallbackListener{
        fun add(position:Int)
        fun delete(position:Int)
        fun upData(position:Int)
    }

}
