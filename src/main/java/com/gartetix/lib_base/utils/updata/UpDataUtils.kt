package com.gartetix.lib_base.utils.updata

import android.app.Application
import com.gartetix.lib_base.base.App
import com.xuexiang.xupdate.XUpdate

/** Sets up XUpdate, which downloads new versions of the app. */
object UpDataUtils {

    /** Downloads go through OKHttpUpdateHttpService. */
    fun initUpdate() {
        XUpdate.get()
            .setIUpdateHttpService(OKHttpUpdateHttpService())
            .init(App.context as Application)
    }
}
