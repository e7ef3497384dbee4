/*
 * Starts payments through the project's WeChat and Alipay helpers. doWeChat passes the order bean
 * to PayWechatManager.createPayReq and reports nothing itself. doAliPay builds an Alipay with a
 * result callback and calls doPay. On Alipay success it posts a PaySuccessEvent on the default
 * EventBus, while the dealing, error and cancel outcomes only show toasts.
 */
package com.hd.qiyuanke

import android.content.Context
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.bean.VipPayMentBean
import com.gartetix.lib_base.event.PaySuccessEvent
import com.gartetix.lib_base.pay.alipay.Alipay
import com.gartetix.lib_base.pay.wxapi.PayWechatManager
import org.greenrobot.eventbus.EventBus

class PayUtils {
    companion object{

        /**
         * 微信支付
         *
         */
        fun doWeChat(mContext: Context, pay_param: VipPayMentBean){
            PayWechatManager(mContext).createPayReq(pay_param)
        }

        /***
         * 支付宝支付
         *
         */
        fun doAliPay(mContext: Context, pay_param: String){
            Alipay(mContext, pay_param, object :
                Alipay.AlipayResultCallBack {
                override fun onSuccess(aliPayData: Alipay.AliPayData) {
                    // No event is posted when the success data is empty, so subscribers are
                    // notified only for non-empty results.
                    if (ObjectUtils.isNotEmpty(aliPayData)) {
                        EventBus.getDefault().post(PaySuccessEvent())
                    }
                }

                override fun onDealing() {
                    ToastUtils.showShort("支付处理中...")
                }
                override fun onError(error_code: Int) {
                    ToastUtils.showShort("支付失败，请重新支付")
                }
                override fun onCancel() {
                    ToastUtils.showShort("取消支付")
                }
            }).doPay()
        }

    }
}
