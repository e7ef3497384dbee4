/*
 * Sends each request to the scheme, host and port of UrlConstant.BASE_URL. The path, query, method
 * and body of the original request stay as they were.
 */
package com.gartetix.lib_base.net

import java.io.IOException
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

class MoreBaseUrlInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val oldHttpUrl = request.url()
        val builder = request.newBuilder()
        // BASE_URL is parsed again on every request. If it does not parse, the !! below throws a
        // NullPointerException and the call fails. Only its scheme, host and port are used, so any
        // path in BASE_URL is ignored.
        val newUrl = HttpUrl.parse(UrlConstant.BASE_URL)
        val newFullUrl = oldHttpUrl
            .newBuilder()
            .scheme(newUrl!!.scheme())
            .host(newUrl.host())
            .port(newUrl.port())
            .build()
        request = builder
            .url(newFullUrl)
            .build()
        return chain.proceed(request)
    }
}
