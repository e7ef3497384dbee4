package com.gartetix.lib_base.bean

import android.widget.RelativeLayout

data class InvitePicturBean(
    val code: String = "",
    val images: MutableList<Image> = mutableListOf(),
    val qrcode: String = ""
) {

    /**
     * iv_imgLayout has no default, so each Image needs a RelativeLayout, and equality compares it
     * too. It is the poster's view, set by InviteAdapter, so Gson leaves it out (transient).
     */
    data class Image (
        var height: String = "",
        val images: String = "",
        val position: String = "",
        val title: String = "",
        var width: String = "",
        @Transient var iv_imgLayout: RelativeLayout
    )
}
