package com.gartetix.lib_base.utils

/** Counts down the seconds to the next automatic refresh of the merchant tasks. */
class DyMerchantCountDownManager private constructor() : CountDownManager(1000L) {

    abstract class callback : Listener

    companion object {
        private val instance = DyMerchantCountDownManager()

        @JvmStatic
        fun getInstance(): DyMerchantCountDownManager = instance
    }

    /** Counts down from seconds, one tick a second. */
    fun startCountDown(seconds: Long): DyMerchantCountDownManager {
        start(seconds)
        return this
    }

    fun setCallback(callback: callback?): DyMerchantCountDownManager {
        listener = callback
        return this
    }
}
