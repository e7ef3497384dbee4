package com.hd.qiyuanke.home.market

import com.gartetix.lib_base.utils.SPUtils

/**
 * The user's stored service entitlements. messageLimit names the services the user has opened;
 * MarketTalkActivity offers mass texting only while it holds the texting service. Until one is
 * stored it is empty, so the service reads as not opened.
 */
object PersonalInfoUtils {
    var messageLimit: String by SPUtils("messageLimit", "")
}
