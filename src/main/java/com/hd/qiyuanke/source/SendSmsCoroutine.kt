/*
 * Opens an SMS compose screen addressed to the bean's phone number, with an empty body, by
 * starting an ACTION_SENDTO intent from the activity.
 */
package com.hd.qiyuanke.source

import android.content.Intent
import android.net.Uri

import com.gartetix.lib_base.bean.SourceRegulateDetailBean

class SendSmsCoroutine(private val bean: SourceRegulateDetailBean, private val activity: SourceOperateActivity) {
    fun run() {
        val intent = Intent()
        intent.action = Intent.ACTION_SENDTO
        intent.data = Uri.parse("smsto:" + bean.phone)
        intent.putExtra("sms_body", "")
        activity.startActivity(intent)
    }
}
