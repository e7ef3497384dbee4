// Stand-in for the WeChat Pay wrapper (a billing service that is not rebuilt here): no order is
// sent to WeChat, the user is told so, and the buyer stays unpaid.
package com.gartetix.lib_base.pay.wxapi

import android.content.Context
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.bean.VipPayMentBean

/** Hands a WeChat pay order made by the server to WeChat. */
class PayWechatManager(private val context: Context) {

    /** Answers unpaid: WeChat is not available, so no payment starts. */
    fun createPayReq(payMent: VipPayMentBean) {
        ToastUtils.showShort("未安装微信，无法支付")
    }
}
