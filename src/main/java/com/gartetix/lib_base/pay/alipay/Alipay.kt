// Stand-in for the Alipay payment SDK wrapper (a billing service that is not rebuilt here):
// no payment is ever made, so every order ends as failed and the buyer stays unpaid.
package com.gartetix.lib_base.pay.alipay

import android.content.Context

/** Pays the order string payParam through Alipay and reports the outcome to callback. */
class Alipay(private val context: Context, private val payParam: String, private val callback: AlipayResultCallBack) {

    companion object {
        /** Alipay's result code of a payment that failed. */
        const val PAY_FAILED = 4000
    }

    interface AlipayResultCallBack {
        fun onSuccess(aliPayData: AliPayData)

        fun onDealing()

        fun onError(error_code: Int)

        fun onCancel()
    }

    /** The result Alipay gives back for a paid order. */
    class AliPayData

    /** Answers unpaid: the order fails. */
    fun doPay() {
        callback.onError(PAY_FAILED)
    }
}
