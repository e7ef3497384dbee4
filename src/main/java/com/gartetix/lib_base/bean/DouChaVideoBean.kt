/*
 * Immutable value record of ten non-null String fields describing one video entry.
 */
package com.gartetix.lib_base.bean

data class DouChaVideoBean(
    val comment: String,
    val desc: String,
    val digg: String,
    val images: String,
    val link: String,
    val music: String,
    val nickname: String,
    val play: String,
    val share: String,
    val video: String
)
