package com.gartetix.lib_base.bean

import com.google.gson.annotations.SerializedName

/** The WeChat pay order that the server makes for a VIP purchase or a recharge. */
data class VipPayMentBean(
    val appid: String = "",
    val partnerid: String = "",
    val prepayid: String = "",
    @SerializedName("package")
    val packageValue: String = "",
    val noncestr: String = "",
    val timestamp: String = "",
    val sign: String = ""
)
