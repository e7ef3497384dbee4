package com.gartetix.lib_base.utils

/** Counts down the wait before a code can be asked for again, and other second-by-second waits. */
class RegisterCountDownManager private constructor() : CountDownManager(1000L) {

    interface callback : Listener

    companion object {
        private val instance = RegisterCountDownManager()

        @JvmStatic
        fun getInstance(): RegisterCountDownManager = instance
    }

    /** Counts down from seconds, one tick a second. */
    fun startCountDown(seconds: Long): RegisterCountDownManager {
        start(seconds)
        return this
    }

    fun setCallback(callback: callback?): RegisterCountDownManager {
        listener = callback
        return this
    }
}
