package com.gartetix.lib_base.bean

/** Where pictures are uploaded: type "local" when the app's own server keeps them. */
data class UploadTypeBean(val type: String = "")
