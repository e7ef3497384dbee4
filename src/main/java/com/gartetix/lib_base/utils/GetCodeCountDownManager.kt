package com.gartetix.lib_base.utils

/** Counts down the wait before a verification code can be asked for again. */
class GetCodeCountDownManager private constructor() : CountDownManager(1000L) {

    abstract class callback : Listener

    companion object {
        private val instance = GetCodeCountDownManager()

        @JvmStatic
        fun getInstance(): GetCodeCountDownManager = instance
    }

    /** Counts down from seconds, one tick a second. */
    fun startCountDown(seconds: Long): GetCodeCountDownManager {
        start(seconds)
        return this
    }

    fun setCallback(callback: callback?): GetCodeCountDownManager {
        listener = callback
        return this
    }
}
