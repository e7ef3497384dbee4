package com.gartetix.lib_base.utils

/** Counts down the seconds the launch screen stays. */
class LaunchCountDownManager private constructor() : CountDownManager(1000L) {

    interface callback : Listener

    companion object {
        private val instance = LaunchCountDownManager()

        @JvmStatic
        fun getInstance(): LaunchCountDownManager = instance
    }

    /** Counts down from seconds, one tick a second. */
    fun startCountDown(seconds: Long): LaunchCountDownManager {
        start(seconds)
        return this
    }

    fun setCallback(callback: callback?): LaunchCountDownManager {
        listener = callback
        return this
    }
}
