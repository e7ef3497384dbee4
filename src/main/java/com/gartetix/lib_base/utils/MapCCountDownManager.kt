package com.gartetix.lib_base.utils

/** Ticks while collected entries are shown one by one (every 300 ms). */
class MapCCountDownManager private constructor() : CountDownManager(300L) {

    interface callback : Listener

    companion object {
        private val instance = MapCCountDownManager()

        @JvmStatic
        fun getInstance(): MapCCountDownManager = instance
    }

    /** Ticks until cancelled. */
    fun startCountDown(): MapCCountDownManager {
        start(null)
        return this
    }

    fun setCallback(callback: callback?): MapCCountDownManager {
        listener = callback
        return this
    }
}
