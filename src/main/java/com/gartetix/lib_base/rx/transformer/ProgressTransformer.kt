/*
 * Shows a modal loading popup while the upstream runs, and hides it when the stream completes,
 * errors or is disposed. The popup is built once per instance from the given activity, so reusing
 * an instance reuses the same popup.
 */
package com.gartetix.lib_base.rx.transformer

import android.app.Activity

import com.gartetix.lib_base.base.LoadingBasePopupView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

class ProgressTransformer<T>(activity: Activity, val content: String = "正在加载...") : ObservableTransformer<T, T> {

    private val subject: Subject<Boolean> = PublishSubject.create()
    private var loadingDataDialog: LoadingBasePopupView = LoadingBasePopupView(activity, content)
    /**
     * Outside touches and the back button cannot close the popup, so it stays until dismiss() runs
     * from a terminal or dispose callback.
     */
    var basePopupView: BasePopupView? =
        XPopup.Builder(activity)
            .hasShadowBg(false)
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(false)
            .asCustom(loadingDataDialog)


    override fun apply(upstream: Observable<T>): ObservableSource<T> {

        return upstream.takeUntil(subject.filter { it }.take(1))
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { show() }
            .doOnComplete { dismiss() }
            .doOnError { dismiss() }
            .doOnDispose { dismiss() }
    }

    private fun show() {
        basePopupView?.show()
    }

    private fun dismiss() {
        basePopupView?.dismiss()
    }
}
