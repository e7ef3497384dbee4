/*
 * Sets up PictureSelector to take a photo or pick one or several images or videos, with Glide
 * drawing the album pictures. Each picker wraps the caller's CallBackDataListener in result, which
 * adapts the selector's callback. result drops empty results, so a listener only runs with at
 * least one item.
 */
package com.gartetix.lib_base.utils.photoAlbumSelector

import android.content.Context
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.gartetix.lib_base.callback.CallBackDataListener
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import java.io.File

/** Takes photos and picks photos or videos with PictureSelector; a cancel calls back nothing. */
object PhotoSelectUtils {

    /** Shows the album's pictures with Glide. */
    private object GlideEngine : ImageEngine {
        override fun loadImage(context: Context, url: String, imageView: ImageView) {
            Glide.with(context).load(url).into(imageView)
        }

        /**
         * override caps the decoded size at maxWidth by maxHeight, so large photos aren't decoded
         * at full resolution.
         */
        override fun loadImage(context: Context, imageView: ImageView, url: String, maxWidth: Int, maxHeight: Int) {
            Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView)
        }

        override fun loadAlbumCover(context: Context, url: String, imageView: ImageView) {
            Glide.with(context).load(url).centerCrop().into(imageView)
        }

        /**
         * centerCrop fills the cell, cutting off the edges instead of leaving bars.
         */
        override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
            Glide.with(context).load(url).centerCrop().into(imageView)
        }

        /**
         * Holds every Glide request of this context until resumeRequests is called.
         */
        override fun pauseRequests(context: Context) {
            Glide.with(context).pauseRequests()
        }

        override fun resumeRequests(context: Context) {
            Glide.with(context).resumeRequests()
        }
    }

    /** The file of a picked or taken item. */
    fun getPath(media: LocalMedia): File = File(media.realPath ?: media.availablePath)

    /** Takes one photo with the camera. */
    fun getTakePhotoPath(activity: FragmentActivity, listener: CallBackDataListener<LocalMedia>) {
        // The camera path sets no image engine. it[0] is the taken photo, and result guarantees
        // the list isn't empty.
        PictureSelector.create(activity).openCamera(SelectMimeType.ofImage())
            .forResult(result { listener.onListener(it[0]) })
    }

    /** Picks one photo from the album. */
    fun getSinglePhotoPath(activity: FragmentActivity, listener: CallBackDataListener<File>) {
        // Single mode yields one item. getPath uses realPath and falls back to availablePath when
        // realPath is null.
        PictureSelector.create(activity).openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideEngine)
            .setSelectionMode(SelectModeConfig.SINGLE)
            .forResult(result { listener.onListener(getPath(it[0])) })
    }

    /** Picks up to max photos; the ones in selectList start picked. */
    fun getMultiplePhotoPath(
        activity: FragmentActivity, max: Int, selectList: List<LocalMedia>?, listener: CallBackDataListener<MutableList<LocalMedia>>
    ) = pickMany(activity, SelectMimeType.ofImage(), max, selectList, listener)

    /** Picks up to max videos; the ones in selectList start picked. */
    fun getMultipleVideoPath(
        activity: FragmentActivity, max: Int, selectList: List<LocalMedia>?, listener: CallBackDataListener<MutableList<LocalMedia>>
    ) = pickMany(activity, SelectMimeType.ofVideo(), max, selectList, listener)

    private fun pickMany(
        activity: FragmentActivity, type: Int, max: Int, selectList: List<LocalMedia>?,
        listener: CallBackDataListener<MutableList<LocalMedia>>
    ) {
        val model = PictureSelector.create(activity).openGallery(type)
            .setImageEngine(GlideEngine)
            .setSelectionMode(SelectModeConfig.MULTIPLE)
            .setMaxSelectNum(max)
        // Passing the earlier picks lets the user add to or remove from them; without it the album
        // opens with nothing picked.
        if (selectList != null) model.setSelectedData(selectList)
        model.forResult(result { listener.onListener(it) })
    }

    private fun result(onResult: (ArrayList<LocalMedia>) -> Unit) = object : OnResultCallbackListener<LocalMedia> {
        override fun onResult(result: ArrayList<LocalMedia>) {
            // An empty list never reaches the callers, which read it[0] without checking.
            if (result.isNotEmpty()) onResult(result)
        }

        override fun onCancel() {}
    }
}
