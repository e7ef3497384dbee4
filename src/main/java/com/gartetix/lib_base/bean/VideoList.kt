/*
 * Models a list of video entries plus a has flag; all the defaults give Kotlin a no-argument
 * constructor.
 */
package com.gartetix.lib_base.bean

import java.io.Serializable

data class VideoList (

        val data: MutableList<VideoList.Data> = mutableListOf(),

        val has: Boolean = false
): Serializable {
    /**
     * Serializable because serializing VideoList also serializes each Data item.
     */
    data class Data(val images: String = "",
                    val desc: String = "",
                    val src: String = "",
                    val title: String = "",
                    val video_id: Int = 0):Serializable
}
