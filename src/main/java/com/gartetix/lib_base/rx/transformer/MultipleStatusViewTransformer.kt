package com.gartetix.lib_base.rx.transformer

import com.gartetix.lib_base.bean.HttpResult
import com.gartetix.lib_base.view.MultipleStatusView

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Drives a MultipleStatusView from a request: loading while a request made from the empty or
 * error state runs, then the empty state for a successful answer without data, the error state
 * for a failed answer or stream, and the content otherwise. A null view is left alone.
 */
class MultipleStatusViewTransformer<T>(private val statusView: MultipleStatusView?) : ObservableTransformer<T, T> {

    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        return upstream
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                // Composed before NetTransformer, this runs on its io thread: the view changes on its own.
                if (statusView != null && statusView.viewStatus != MultipleStatusView.STATUS_CONTENT) {
                    statusView.post { statusView.showLoading() }
                }
            }
            .doOnNext { showResult(it) }
            .doOnError { statusView?.showError() }
    }

    private fun showResult(item: T) {
        val view = statusView ?: return
        val data: Any? = if (item is HttpResult<*>) {
            if (item.code != 1000) {
                view.showError()
                return
            }
            item.retval
        } else item
        val empty = when (data) {
            null -> true
            is Collection<*> -> data.isEmpty()
            is Map<*, *> -> data.isEmpty()
            is Array<*> -> data.isEmpty()
            else -> false
        }
        if (empty) view.showEmpty() else view.showContent()
    }
}
