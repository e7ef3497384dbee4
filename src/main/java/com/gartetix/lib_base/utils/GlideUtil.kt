package com.gartetix.lib_base.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener
import com.gartetix.lib_base.R

/**
 * Loads an image (url, file, uri or drawable resource) into an ImageView, with a grey
 * placeholder that also stands for an image that fails to load.
 */
object GlideUtil {

    fun load(context: Context, model: Any?, imageView: ImageView) {
        load(context, model, imageView, R.drawable.glide_placeholder)
    }

    fun load(context: Context, model: Any?, imageView: ImageView, placeholder: Int) {
        Glide.with(context).load(model).placeholder(placeholder).error(placeholder).into(imageView)
    }

    /** The listener sees the load finish or fail before the image is shown. */
    fun load(context: Context, model: Any?, imageView: ImageView, listener: RequestListener<Drawable>) {
        Glide.with(context).load(model).placeholder(R.drawable.glide_placeholder)
            .error(R.drawable.glide_placeholder).listener(listener).into(imageView)
    }

    /** No placeholder, so the old image stays until the new one is ready (toggling icons). */
    fun loadNoPlaceholder(context: Context, model: Any?, imageView: ImageView) {
        Glide.with(context).load(model).into(imageView)
    }

    /** A user's picture, round, with a round placeholder. */
    fun loadUserAvatar(context: Context, model: Any?, imageView: ImageView) {
        Glide.with(context).load(model).circleCrop().placeholder(R.drawable.glide_avatar_placeholder)
            .error(R.drawable.glide_avatar_placeholder).into(imageView)
    }
}
