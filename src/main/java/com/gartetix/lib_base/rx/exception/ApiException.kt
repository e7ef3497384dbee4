/*
 * Runtime exception for business errors. It either wraps a cause together with a code, or is built
 * from a message alone.
 */
package com.gartetix.lib_base.rx.exception

class ApiException : RuntimeException {

    private var code: Int? = null

    constructor(throwable: Throwable, code: Int) : super(throwable) {
        this.code = code
    }

    constructor(message: String) : super(Throwable(message))
}
