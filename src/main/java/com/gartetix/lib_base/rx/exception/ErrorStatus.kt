package com.gartetix.lib_base.rx.exception

/**
 * 异常常量类 所有常量请提前定义在这里, 注意不能随意定义数值大小 切记
 */
object ErrorStatus {
    //成功
    const val SUCCESS = 0
    //未知错误
    const val UNKNOWN_ERROR = 1002

    //服务器错误
    const val SERVER_ERROR = 1003

    //网络错误
    const val NETWORK_ERROR = 1004

    //API解析错误（或者第三方数据结构更改之类的）
    const val API_ERROR = 1005

    //本地逻辑异常
    const val LCOAL_LOGIC_ERROR = 1006


}
