/*
 * Ends a SmartRefreshLayout's refresh and load-more animations on the main thread once the stream
 * completes or errors.
 */
package com.gartetix.lib_base.rx.transformer

import com.scwang.smart.refresh.layout.SmartRefreshLayout

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers

class SmartRefreshTransformer<T>(private var smartRefresh: SmartRefreshLayout?) : ObservableTransformer<T, T> {

    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        return upstream
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { refreshComplete() }
            .doOnComplete { refreshComplete() }
    }

    private fun refreshComplete() {
        // Both finish calls are made because the stream may belong to either a pull-to-refresh or
        // a load-more; the 0 argument means no delay.
        smartRefresh?.finishRefresh(0)
        smartRefresh?.finishLoadMore(0)
        // Clearing the reference releases the layout after the first terminal event, so later
        // calls do nothing.
        smartRefresh = null
    }
}
