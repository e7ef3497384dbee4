package com.gartetix.lib_base.bean

/** The data of a share post (getPostShare): the picture (its URL) that is shared. */
data class ShareBeanData(val images: String = "")
