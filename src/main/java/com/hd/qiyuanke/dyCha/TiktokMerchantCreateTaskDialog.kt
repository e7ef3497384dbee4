/*
 * Reads two text fields when confirm is tapped and only closes once both hold non-blank text.
 */
package com.hd.qiyuanke.dyCha

import android.content.Context
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.callback.CallBackListener
import com.hd.qiyuanke.PhoneNumberBean
import com.hd.qiyuanke.R
import com.lxj.xpopup.core.CenterPopupView

/**
 * 创建批量拉V任务: asks for a keyword and the number of merchants to fetch, and hands them back as
 * PhoneNumberBean(phone = keyword, name = count), the form NewDyMerchantFragment reads.
 */
class TiktokMerchantCreateTaskDialog(context: Context, private val callBackListener: CallBackListener) :
    CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.z_dialog_tiktok_merchant_create_task
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tiktokMerchantCreateCancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tiktokMerchantCreateConfirm).setOnClickListener {
            val keyword = findViewById<EditText>(R.id.tiktokMerchantCreateKeyword).text.toString().trim()
            val count = findViewById<EditText>(R.id.tiktokMerchantCreateCount).text.toString().trim()
            // The checks run in order, so an empty keyword is reported even when the count is also
            // empty. The count goes on as the trimmed text and is never parsed here.
            when {
                keyword.isEmpty() -> ToastUtils.showShort("请输入关键词")
                count.isEmpty() -> ToastUtils.showShort("请输入获客数量")
                else -> {
                    // The listener runs before dismiss, so it receives the values while the popup
                    // is still open.
                    callBackListener.onListener(PhoneNumberBean(keyword, count))
                    dismiss()
                }
            }
        }
    }
}
