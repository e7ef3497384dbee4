package com.gartetix.lib_base.utils

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable
import java.util.Stack

/**
 * The stack of open screens: BaseActivity adds each one when it is created and removes it when
 * it is destroyed, so the last one is the screen on top.
 */
class AppManager private constructor() {

    companion object {
        private val activityStack = Stack<Activity>()
        private val instance = AppManager()

        @JvmStatic
        fun getAppManager(): AppManager = instance
    }

    fun addActivity(activity: Activity) {
        activityStack.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activityStack.remove(activity)
    }

    /** The screen on top; throws when no screen is open. */
    fun currentActivity(): Activity = activityStack.lastElement()

    /** The newest open screen of the given class, or null. */
    fun getActivity(cls: Class<*>): Activity? = activityStack.lastOrNull { it.javaClass == cls }

    fun finishAllActivity() {
        activityStack.toList().forEach { it.finish() }
        activityStack.clear()
    }

    /** Starts cls from the screen on top, with each pair as an extra. */
    fun startActivity(cls: Class<*>, vararg params: Pair<String, Any?>) {
        val activity = currentActivity()
        val bundle = Bundle()
        params.forEach { (key, value) ->
            when (value) {
                null -> bundle.putString(key, null)
                is Int -> bundle.putInt(key, value)
                is Long -> bundle.putLong(key, value)
                is Float -> bundle.putFloat(key, value)
                is Double -> bundle.putDouble(key, value)
                is Boolean -> bundle.putBoolean(key, value)
                is String -> bundle.putString(key, value)
                is Parcelable -> bundle.putParcelable(key, value)
                is Serializable -> bundle.putSerializable(key, value)
                else -> bundle.putString(key, value.toString())
            }
        }
        activity.startActivity(Intent(activity, cls).putExtras(bundle))
    }
}
