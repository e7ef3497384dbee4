package com.gartetix.lib_base.net

object UrlConstant {

    // 基础url; the system property qiyuanke.base_url points it at a server on this machine
    val BASE_URL: String = System.getProperty("qiyuanke.base_url") ?: "http://app.example/api/"

    // 图片地址
    const val IMAGE_URL = "https://media.example/public"

    //用户隐私政策
    const val USER_PRIVACY = "http://app.example/api/index/privacy"

    //分佣申明
    const val COMMISSION = "http://app.example/api/index/privacy?type=commission"

    //提现协议
    const val WITHDEAW = "http://app.example/api/index/privacy?type=withdraw"

    //用户协议
    const val USER_AGREEMENT = "http://app.example/api/index/agreement?type=user"

    //商家协议
    const val MERCHANT_AGREEMENT = "http://app.example/api/index/storeAgreement"


}
