/*
 * Builds reusable ObservableTransformers, applied with compose(). Each one picks the scheduler the
 * upstream subscribes on and moves all downstream delivery to the Android main thread. The four
 * variants differ only in the subscribeOn scheduler.
 */
package com.gartetix.lib_base.rx

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The private constructor leaves the class as a holder for the companion's factory functions only.
 */
class SchedulersCompat private constructor() {

    companion object {
        /**
         * Observable 统一切换线程
         * @return ObservableTransformer
         */
        fun <T> applyComputationSchedulers(): ObservableTransformer<T, T> {
            return ObservableTransformer { observable ->
                observable.subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
            }
        }

        /**
         * Observable 统一切换线程
         * @return ObservableTransformer
         */
        fun <T> applyIoSchedulers(): ObservableTransformer<T, T> {
            return ObservableTransformer { observable ->
                observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            }
        }

        /**
         * Observable 统一切换线程
         * @return ObservableTransformer
         */
        fun <T> applyNewSchedulers(): ObservableTransformer<T, T> {
            return ObservableTransformer { observable ->
                observable.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
            }
        }

        /**
         * Trampoline subscribes on the calling thread, so the upstream work runs wherever
         * subscribe() is called and only the results move to the main thread.
         */
        fun <T> applyTrampolineSchedulers(): ObservableTransformer<T, T> {
            return ObservableTransformer { observable ->
                observable.subscribeOn(Schedulers.trampoline())
                    .observeOn(AndroidSchedulers.mainThread())
            }
        }
    }
}
