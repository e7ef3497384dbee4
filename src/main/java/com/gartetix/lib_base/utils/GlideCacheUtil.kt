package com.gartetix.lib_base.utils

import android.content.Context
import com.bumptech.glide.Glide
import java.io.File

/** Size of the images Glide keeps on disk. */
class GlideCacheUtil private constructor() {

    companion object {
        private val instance = GlideCacheUtil()

        @JvmStatic
        fun getInstance(): GlideCacheUtil = instance
    }

    /** Bytes in Glide's disk cache folder; 0 when it has none. Reads the disk: not on the main thread. */
    fun getCacheSize(context: Context): Long {
        val dir = Glide.getPhotoCacheDir(context) ?: return 0L
        return folderSize(dir)
    }

    private fun folderSize(file: File): Long =
        if (file.isDirectory) file.listFiles()?.sumOf { folderSize(it) } ?: 0L else file.length()
}
