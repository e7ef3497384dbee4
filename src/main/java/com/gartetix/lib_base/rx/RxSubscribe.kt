/*
 * Observer base for endpoints that return an HttpResult envelope. onNext branches on the result
 * code and passes retval to onSuccess only for 1000. A fixed set of other codes shows the server
 * message and/or posts an EventBus event instead of calling onFail. Any other code goes to onFail
 * with the server message. Exceptions from this dispatch or from the stream go through
 * ExceptionHandle to build onFail's text.
 */
package com.gartetix.lib_base.rx

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.bean.HttpResult
import com.gartetix.lib_base.event.BalanceNotEvent
import com.gartetix.lib_base.event.DYTokenFailureEvent
import com.gartetix.lib_base.event.KSTokenFailureEvent
import com.gartetix.lib_base.event.PaymentNotEvent
import com.gartetix.lib_base.event.SpreadPublishCardEvent
import com.gartetix.lib_base.event.TokenFailureEvent
import com.gartetix.lib_base.rx.exception.ExceptionHandle

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import org.greenrobot.eventbus.EventBus

abstract class RxSubscribe<T> : Observer<HttpResult<T>> {

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(t: HttpResult<T>) {
        try {
            when (t.code) {
                // retval is cast unchecked to the erased T, so a type mismatch shows up where the
                // value is used, not here. An exception thrown inside onSuccess is caught below
                // and reported through onFail.
                1000 -> onSuccess(t.retval as T)
                1170 -> {
                    ToastUtils.showShort(t.msg)
                    EventBus.getDefault().post(DYTokenFailureEvent())
                }
                1270 -> {
                    ToastUtils.showShort(t.msg)
                    EventBus.getDefault().post(KSTokenFailureEvent())
                }
                1301 -> {
                    EventBus.getDefault().post(SpreadPublishCardEvent())
                }
                1302 -> {
                    //余额不足
                    EventBus.getDefault().post(BalanceNotEvent())
                }
                1188 -> {
                    EventBus.getDefault().post(PaymentNotEvent())
                }
                // These three codes are treated as an expired login: a toast plus a
                // TokenFailureEvent, and onFail is not called.
                1103,1105,1110 -> {
                    ToastUtils.showShort(t.msg)
                    EventBus.getDefault().post(TokenFailureEvent())
                }
                else -> {
                    onFail(t.msg)
                }
            }
        } catch (e: Exception) {
            onFail(ExceptionHandle.handleExceptionMsg(e))
            if(AppUtils.isAppDebug()) LogUtils.d(e.message)
        }
    }

    override fun onError(e: Throwable) {
        onFail(ExceptionHandle.handleExceptionMsg(e))
        if(AppUtils.isAppDebug()) LogUtils.d(e.message)
    }

    override fun onComplete() {}
    
    abstract fun onSuccess(result: T)

    abstract fun onFail(msg: String)
}
