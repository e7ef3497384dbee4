/*
 * A Kotlin property delegate backed by one shared-preferences key. It picks the typed getter from
 * the default's runtime type and the typed putter from the assigned value's type.
 */
package com.gartetix.lib_base.utils

import android.content.Context
import com.gartetix.lib_base.base.App
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property stored in shared preferences under [name]; reads [default] until a value is stored.
 */
class SPUtils<T>(private val name: String, private val default: T) : ReadWriteProperty<Any?, T> {

    /**
     * Every delegate uses the same file, sp_data, so two properties with the same name read and
     * write one value.
     */
    private val prefs get() = App.context.getSharedPreferences("sp_data", Context.MODE_PRIVATE)

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = with(prefs) {
        // The default's type picks the getter, so a Long property needs a Long default; a type
        // such as Double throws on read.
        when (default) {
            is Long -> getLong(name, default)
            is String -> getString(name, default) ?: default
            is Int -> getInt(name, default)
            is Boolean -> getBoolean(name, default)
            is Float -> getFloat(name, default)
            else -> throw IllegalArgumentException("SPUtils can't store $default")
        } as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        // apply writes to disk in the background, but the in-memory value updates at once, so the
        // next read sees it.
        with(prefs.edit()) {
            when (value) {
                is Long -> putLong(name, value)
                is String -> putString(name, value)
                is Int -> putInt(name, value)
                is Boolean -> putBoolean(name, value)
                is Float -> putFloat(name, value)
                else -> throw IllegalArgumentException("SPUtils can't store $value")
            }.apply()
        }
    }
}
