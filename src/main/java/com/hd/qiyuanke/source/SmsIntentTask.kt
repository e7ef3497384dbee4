/*
 * Opens the device's messaging app on a new message addressed to the company's telephone field,
 * with an empty body, using an ACTION_SENDTO intent and an smsto: URI.
 */
package com.hd.qiyuanke.source

import android.content.Intent
import android.net.Uri
import com.gartetix.lib_base.bean.CompanySearchBean

class SmsIntentTask(
    private val bean: CompanySearchBean.Data,
    private val activity: EnterpriseOperationActivity
) {

    fun run() {
        val smsToUri =
            Uri.parse("smsto:${bean.telephone}")
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SENDTO;
        sendIntent.data = smsToUri;
        sendIntent.putExtra("sms_body", "")
        activity.startActivity((sendIntent))
    }

}
