package com.gartetix.lib_base.utils

import android.content.Context
import java.io.File
import java.util.Locale

/** The app's cache: its size as text, and clearing it. */
object CleanDataUtils {

    /** Bytes in MB with two decimals ("0.00MB", "3.50MB"), and in GB from 1024 MB on. */
    fun getFormatSize(size: Long): String {
        val mb = size / 1024.0 / 1024.0
        return if (mb < 1024) String.format(Locale.US, "%.2fMB", mb)
        else String.format(Locale.US, "%.2fGB", mb / 1024)
    }

    /** Deletes everything in the internal and external cache folders (images included). */
    fun clearAllCache(context: Context) {
        deleteContents(context.cacheDir)
        context.externalCacheDir?.let { deleteContents(it) }
    }

    private fun deleteContents(dir: File) {
        dir.listFiles()?.forEach { if (it.isDirectory) it.deleteRecursively() else it.delete() }
    }
}
