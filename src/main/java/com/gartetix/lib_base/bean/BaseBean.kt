package com.gartetix.lib_base.bean

/** The server's envelope fields: code 1000 is success, any other code comes with msg. */
open class BaseBean {
    var code: Int = 0
    var msg: String = ""
}
