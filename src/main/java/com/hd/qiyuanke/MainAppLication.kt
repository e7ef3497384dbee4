/*
 * Application class that only hands startup to the App base class's onCreate.
 */
package com.hd.qiyuanke

import com.gartetix.lib_base.base.App

class MainAppLication : App() {
    override fun onCreate() {
        super.onCreate()
    }
}
