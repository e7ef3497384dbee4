/*
 * Waits a delay before subscribing to the upstream, then runs the upstream on the io scheduler,
 * delivers on the main thread, and prints the stack trace of any error.
 */
package com.gartetix.lib_base.rx.transformer

import com.gartetix.lib_base.rx.SchedulersCompat

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

class NetTransformer<T>(private val delay: Long = 0/* 延迟时间（毫秒），默认无延迟*/) : ObservableTransformer<T, T> {

    override fun apply(observable: Observable<T>): ObservableSource<T> {
        val transform =
            observable.flatMap { Observable.just(it) }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { obj: Throwable -> obj.printStackTrace() }

        // The timer emits once after delay ms, and 0 means at once. Only then is the transformed
        // upstream subscribed, so each subscription restarts the wait.
        return Observable.timer(delay, TimeUnit.MILLISECONDS)
            .flatMap { transform.compose(SchedulersCompat.applyIoSchedulers()) }
    }
}
