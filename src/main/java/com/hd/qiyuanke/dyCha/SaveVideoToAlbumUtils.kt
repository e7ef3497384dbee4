/*
 * Checks that the path names a regular file, then copies it with one of two strategies picked by
 * SDK level: a MediaStore insert plus stream copy on Android 10 and later, or a plain file copy
 * into the public DCIM/Camera folder followed by a media scan before that. Any exception from
 * either strategy is logged and reported as false, so callers only ever see true or false. The
 * class keeps no state, so the single shared instance can serve every caller.
 */
package com.hd.qiyuanke.dyCha

import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.blankj.utilcode.util.LogUtils
import java.io.File

/**
 * Copies a downloaded video into the phone's album: the shared Movies collection from Android 10
 * on, DCIM/Camera (then a media scan) before.
 */
class SaveVideoToAlbumUtils private constructor() {

    companion object {
        /**
         * Built lazily on the first getInstance call and reused after that.
         */
        private val single by lazy { SaveVideoToAlbumUtils() }

        fun getInstance(): SaveVideoToAlbumUtils = single
    }

    /**
     * True when the album holds a copy of the file at videoPath.
     */
    fun saveVideoToAlbum(context: Context, videoPath: String): Boolean {
        val source = File(videoPath)
        // A missing path or a directory returns false before any storage is touched.
        if (!source.isFile) return false
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                saveToMediaStore(context, source)
            } else {
                saveToCamera(context, source)
            }
        } catch (e: Exception) {
            LogUtils.d(e.message)
            false
        }
    }

    private fun saveToMediaStore(context: Context, source: File): Boolean {
        val values = ContentValues()
        values.put(MediaStore.Video.Media.DISPLAY_NAME, source.name)
        // The MIME type is always video/mp4, whatever the source file's extension.
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
        // RELATIVE_PATH is only honoured from Android 10 on, which is why this branch runs only
        // there.
        values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES)
        val resolver = context.contentResolver
        val uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values) ?: return false
        val output = resolver.openOutputStream(uri) ?: return false
        // use closes both streams even when copyTo throws; the exception then reaches the catch in
        // saveVideoToAlbum.
        output.use { out -> source.inputStream().use { it.copyTo(out) } }
        return true
    }

    private fun saveToCamera(context: Context, source: File): Boolean {
        @Suppress("DEPRECATION")
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")
        // Creates the Camera folder when it is missing; false if it can be neither found nor made.
        if (!dir.isDirectory && !dir.mkdirs()) return false
        val target = File(dir, source.name)
        // With overwrite set, saving a file of the same name replaces the earlier copy instead of
        // throwing.
        source.copyTo(target, true)
        // The scan lets gallery apps list the new file; with a null callback the method returns
        // without waiting for it.
        MediaScannerConnection.scanFile(context, arrayOf(target.absolutePath), arrayOf("video/mp4"), null)
        return true
    }
}
