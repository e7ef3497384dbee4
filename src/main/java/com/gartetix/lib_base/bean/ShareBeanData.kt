package com.gartetix.lib_base.bean

/** The data of a share post (getPostShare); no field is read. */
class ShareBeanData
