/*
 * Tests the countdown singletons on Robolectric's main looper, where time passes only when the
 * test idles it. GetCodeCountDownManager ticks once a second from the start value down to 1, then
 * completes. DyMerchantCountDownManager can be restarted from inside onComplete and is stopped by
 * cancelCallback. MapCCountDownManager has no end and counts up until it is cancelled.
 */
package com.gartetix.lib_base.utils

import android.os.Looper
import com.gartetix.lib_base.base.App
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class CountDownManagerTest {

    private val events = mutableListOf<String>()
    private val looper get() = shadowOf(Looper.getMainLooper())

    private fun passSeconds(seconds: Long) = looper.idleFor(Duration.ofSeconds(seconds))

    @Test
    fun countsDownOneTickASecondThenCompletes() {
        GetCodeCountDownManager.getInstance().startCountDown(3).setCallback(object : GetCodeCountDownManager.callback() {
            override fun onNext(time: Long) {
                events.add("$time")
            }

            override fun onComplete() {
                events.add("done")
            }
        })
        // The first value, 3, arrives as soon as the looper runs, before any time passes.
        looper.idle()
        assertEquals(listOf("3"), events)
        passSeconds(3)
        // Ticks: 3 at 0 s, 2 at 1 s, 1 at 2 s, then done at 3 s.
        assertEquals(listOf("3", "2", "1", "done"), events)
        passSeconds(2)
        // After completion two more seconds add nothing.
        assertEquals(4, events.size)
    }

    @Test
    fun cancelStopsTheTicksAndRestartingFromOnCompleteRunsAgain() {
        val manager = DyMerchantCountDownManager.getInstance()
        fun start() {
            manager.startCountDown(1).setCallback(object : DyMerchantCountDownManager.callback() {
                override fun onNext(time: Long) {
                    events.add("$time")
                }

                override fun onComplete() {
                    events.add("done")
                    start()
                }
            })
        }
        start()
        passSeconds(2)
        // Each run of 1 gives "1" and then "done" a second later, and each "done" restarts. In 2 s
        // that is 1, done, 1, done and the third run's 1.
        assertEquals(listOf("1", "done", "1", "done", "1"), events)
        manager.cancelCallback()
        passSeconds(5)
        // Cancelling during the third run stops it before its "done", so five seconds later still
        // only five events exist.
        assertEquals(5, events.size)
    }

    @Test
    fun anUntimedManagerCountsUpUntilCancelled() {
        MapCCountDownManager.getInstance().startCountDown().setCallback(object : MapCCountDownManager.callback {
            override fun onNext(time: Long) {
                events.add("$time")
            }
        })
        looper.idleFor(Duration.ofMillis(900))
        MapCCountDownManager.getInstance().cancelCallback()
        looper.idleFor(Duration.ofSeconds(1))
        // Within 900 ms it counts 1 to 4, and nothing arrives during the second after the cancel.
        assertEquals(listOf("1", "2", "3", "4"), events)
    }
}
