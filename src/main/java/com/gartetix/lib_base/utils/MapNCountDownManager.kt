package com.gartetix.lib_base.utils

/** Ticks while collected nearby entries are shown one by one (every 300 ms). */
class MapNCountDownManager private constructor() : CountDownManager(300L) {

    interface callback : Listener

    companion object {
        private val instance = MapNCountDownManager()

        @JvmStatic
        fun getInstance(): MapNCountDownManager = instance
    }

    /** Ticks until cancelled. */
    fun startCountDown(): MapNCountDownManager {
        start(null)
        return this
    }

    fun setCallback(callback: callback?): MapNCountDownManager {
        listener = callback
        return this
    }
}
