package com.gartetix.lib_base.utils

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * A timer on the main thread that calls its listener every period ms. Counting down from n it
 * hands n, n-1, ..., 1 to onNext and then calls onComplete; without a count it hands 1, 2, 3, ...
 * until it is cancelled. As a lifecycle observer it is cancelled when its screen is destroyed.
 */
abstract class CountDownManager(private val period: Long) : DefaultLifecycleObserver {

    interface Listener {
        fun onNext(time: Long)

        fun onComplete() {}
    }

    private val handler = Handler(Looper.getMainLooper())
    private var ticker: Runnable? = null
    protected var listener: Listener? = null

    /** Starts again; a null count runs until cancelled. The first tick comes at once. */
    protected fun start(count: Long?) {
        stop()
        val runnable = object : Runnable {
            var tick = 0L
            override fun run() {
                if (count != null && tick >= count) {
                    ticker = null
                    listener?.onComplete()
                    return
                }
                tick++
                // Posted before the listener runs, so the listener may cancel or restart.
                handler.postDelayed(this, period)
                listener?.onNext(if (count == null) tick else count - tick + 1)
            }
        }
        ticker = runnable
        handler.post(runnable)
    }

    private fun stop() {
        ticker?.let { handler.removeCallbacks(it) }
        ticker = null
    }

    /** Stops the timer and drops the listener. */
    fun cancelCallback() {
        stop()
        listener = null
    }

    override fun onDestroy(owner: LifecycleOwner) {
        cancelCallback()
    }
}
