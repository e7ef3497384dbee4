/*
 * Holds one shared OkHttp client and builds ApiService proxies on two base URLs:
 * UrlConstant.BASE_URL and a second one read from a system property. Each request goes through the
 * query-parameter interceptor first, then the token header interceptor, then logging. The first
 * interceptor signs the request. It adds user_id, token, an MD5 sign, a timestamp, the carrier,
 * the network type and every entry of Common.commonHashMap. For POST with a form or multipart body
 * these go into the body; for any other method they go into the URL query.
 */
package com.gartetix.lib_base.net

import cc.shinichi.library.tool.text.MD5Util
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.PhoneUtils
import com.gartetix.lib_base.base.App
import com.gartetix.lib_base.base.Common
import android.content.pm.ApplicationInfo
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode
import okhttp3.Cache
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitManager {

    /**
     * Created once on first access under a lock, so every caller shares this proxy. This holds
     * even though `retrofit` builds a new Retrofit on every read.
     */
    val service: ApiService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        retrofit.create(
            ApiService::class.java
        )
    }

    /** The service, for the callers that ask for it with getService(). */
    @JvmName("getServiceInstance")
    fun getService(): ApiService = service

    /**
     * Same as `service`, but bound to the retrofitKs base URL.
     */
    val serviceKs: ApiService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        retrofitKs.create(
            ApiService::class.java
        )
    }


    /**
     * A custom getter, not a cached value, so each read builds a fresh Retrofit on the shared
     * client.
     */
    val retrofit: Retrofit get() = Retrofit.Builder()
        .baseUrl(UrlConstant.BASE_URL)
        .client(okHttpClient)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .build()


    /**
     * Uses the same okHttpClient, so these calls also receive the user parameters and the token
     * header.
     */
    val retrofitKs: Retrofit
        get() = Retrofit.Builder()
            // the system property qiyuanke.kuaishou_url points it at a server on this machine
            .baseUrl(System.getProperty("qiyuanke.kuaishou_url") ?: "https://open.kuaishou.com/")
            .client(okHttpClient)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()

    /**
     * Built on first use and reads App.context, so the app context must be set before any service
     * is called.
     */
    private val okHttpClient: OkHttpClient by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            val loggingInterceptor = HttpLoggingInterceptor()
            // Logs full bodies only when the app is debuggable; otherwise nothing is logged.
            loggingInterceptor.level = if ((App.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
            val cacheFile = File(App.context.cacheDir, "cache")
            // 1024 * 1024 * 50 = 52,428,800 bytes of response cache, kept under cacheDir/cache.
            val cache = Cache(cacheFile, (1024 * 1024 * 50).toLong())
            // Interceptors run in the order added, so the logged request already shows the added
            // parameters and the token header.
            OkHttpClient.Builder()
                .addInterceptor(addQueryParameterInterceptor())//参数添加
                .addInterceptor(addHeaderInterceptor()) // 请求头参数
                .addInterceptor(loggingInterceptor)
                .cache(cache)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build()
        }


    /**
     * Copies every original part in order, then appends the signed fields. The body type is forced
     * to FORM. Names are not deduplicated, so a field the caller already sent appears twice.
     */
    private fun addParamsToMultipartBody(body: MultipartBody): MultipartBody {
        val user_id = Common.userId
        val toke = Common.token
        val timestamp = System.currentTimeMillis()
        // The sign is MD5 over userId + token + timestamp, joined with no separator. For example,
        // userId "7", token "ab" and timestamp 1000 hash "7ab1000". The same timestamp is sent
        // below so it can be checked against the sign.
        val sign = MD5Util.md5Encode(StringBuffer().append(user_id).append(toke).append(timestamp).toString())
        // Any connection that is not mobile data, including no connection, is reported as "wifi".
        val network = if (NetworkUtils.isMobileData()) "cellular" else "wifi"
        val newBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
        for (i in 0 until body.size()) {
            newBody.addPart(body.part(i))
        }
        newBody.addFormDataPart("user_id", user_id)
        newBody.addFormDataPart("token", toke)
        newBody.addFormDataPart("sign", sign)
        newBody.addFormDataPart("timestamp", timestamp.toString() + "")
        newBody.addFormDataPart("carrier", PhoneUtils.getSimOperatorByMnc())
        newBody.addFormDataPart("device_net", network)

        // Common entries go last, in the map's iteration order.
        val entries = Common.commonHashMap.entries
        for ((key, value) in entries) {
            newBody.addFormDataPart(key, value)
        }
        return newBody.build()
    }


    private fun addParamsToFormBody(body: FormBody): FormBody {
        val newFormBody = FormBody.Builder()
        for (i in 0 until body.size()) {
            // Original pairs are copied with addEncoded so they are not encoded twice. The new
            // fields go through add, which encodes them.
            newFormBody.addEncoded(body.encodedName(i), body.encodedValue(i))
        }
        val user_id = Common.userId
        val toke = Common.token
        val timestamp = System.currentTimeMillis()
        val sign = MD5Util.md5Encode(StringBuffer().append(user_id).append(toke).append(timestamp).toString())
        val network = if (NetworkUtils.isMobileData()) "cellular" else "wifi"
        newFormBody.add("user_id", user_id)
        newFormBody.add("token", toke)
        newFormBody.add("sign", sign)
        newFormBody.add("timestamp", timestamp.toString() + "")
        newFormBody.add("carrier", PhoneUtils.getSimOperatorByMnc())
        newFormBody.add("device_net", network)

        val entries = Common.commonHashMap.entries
        for ((key, value) in entries) {
            newFormBody.add(key, value)
        }

        return newFormBody.build()
    }


    /**
     * token固定参数添加拦截器
     */
    private fun addHeaderInterceptor(): Interceptor {
        // header() replaces any existing token header instead of adding a second one. Method and
        // body are kept.
        return Interceptor { chain ->
            val original = chain.request()
            val builder = original.newBuilder()
                .header("token", Common.token)
                .method(original.method(), original.body())
            val request = builder.build()
            chain.proceed(request)
        }
    }

    private fun addQueryParameterInterceptor(): Interceptor {
        return Interceptor { chain ->
            val request = chain.request()
            val newRequest: Request
            // Only POST bodies that are FormBody or MultipartBody get the fields. Any other POST
            // body passes through unchanged, with no fields added anywhere.
            if ("POST" == request.method()) {
                val oldBody = request.body()
                var body: RequestBody? = oldBody
                if (oldBody is FormBody) {
                    body = addParamsToFormBody(oldBody)
                } else if (oldBody is MultipartBody) {
                    body = addParamsToMultipartBody(oldBody)
                }
                // The URL is kept as is; only the body changes.
                newRequest = request
                    .newBuilder()
                    .url(request.url())
                    .method(request.method(), body)
                    .build()
            } else {
                val user_id = Common.userId
                val toke = Common.token
                // Each request computes its own timestamp, so its sign differs from the last one.
                val timestamp = System.currentTimeMillis()
                val sign = MD5Util.md5Encode(StringBuffer().append(user_id).append(toke).append(timestamp).toString())
                val network = if (NetworkUtils.isMobileData()) "cellular" else "wifi"
                // Scheme and host are reset to their current values, so only the query changes.
                // Existing query parameters stay, and these are appended after them.
                val modifiedUrl = request.url().newBuilder()
                    .scheme(request.url().scheme())
                    .host(request.url().host())
                    .addQueryParameter("user_id", user_id)
                    .addQueryParameter("token", toke)
                    .addQueryParameter("sign", sign)
                    .addQueryParameter("timestamp", "$timestamp")
                    .addQueryParameter("carrier", PhoneUtils.getSimOperatorByMnc())
                    .addQueryParameter("device_net", network)


                val entries = Common.commonHashMap.entries
                for ((key, value) in entries) {
                    modifiedUrl.addQueryParameter(key, value)
                }

                // For non-POST methods the body is passed on untouched. For example, a PUT form
                // body gets the fields in the URL only.
                newRequest = request
                    .newBuilder()
                    .method(request.method(), request.body())
                    .url(modifiedUrl.build())
                    .build()
            }
            chain.proceed(newRequest)
        }
    }
}
