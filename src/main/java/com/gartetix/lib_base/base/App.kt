package com.gartetix.lib_base.base

import android.app.Application
import android.content.Context
import com.blankj.utilcode.util.Utils

/**
 * Application base: keeps the application context for code that has no Context of its own
 * (RetrofitManager, SPUtils), and loads the province list that the area pickers read.
 */
open class App : Application() {

    companion object {
        lateinit var context: Context
    }

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
        Utils.init(this)
        Common.getJsonCity()
        Common.getJsonCityAddress()
    }
}
