package com.gartetix.lib_base.utils

/** Ticks once a second while more map data may be fetched. */
class MapDataCountDownManager private constructor() : CountDownManager(1000L) {

    interface callback : Listener

    companion object {
        private val instance = MapDataCountDownManager()

        @JvmStatic
        fun getInstance(): MapDataCountDownManager = instance
    }

    /** Ticks until cancelled. */
    fun startCountDown(): MapDataCountDownManager {
        start(null)
        return this
    }

    fun setCallback(callback: callback?): MapDataCountDownManager {
        listener = callback
        return this
    }
}
