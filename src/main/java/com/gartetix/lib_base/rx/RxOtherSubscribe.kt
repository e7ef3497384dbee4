/*
 * Observer base for responses that are not wrapped in HttpResult. Each value goes straight to
 * onSuccess. Upstream errors, and exceptions thrown inside onSuccess, are turned into text by
 * ExceptionHandle and passed to onFail.
 */
package com.gartetix.lib_base.rx

import com.gartetix.lib_base.rx.exception.ExceptionHandle

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 特殊接口返回值处理
 */
abstract class RxOtherSubscribe<T> : Observer<T> {

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(t: T) {
        try {
            onSuccess(t)
        } catch (e: Exception) {
            onFail(ExceptionHandle.handleExceptionMsg(e))
        }
    }

    override fun onError(e: Throwable) {
        onFail(ExceptionHandle.handleExceptionMsg(e))
    }

    override fun onComplete() {}

    abstract fun onSuccess(result: T)

    abstract fun onFail(msg: String)
}
