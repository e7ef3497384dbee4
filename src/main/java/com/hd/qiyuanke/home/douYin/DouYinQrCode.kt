/*
 * Drives the Douyin open-platform QR login over HTTP. getDouYinQrCode fetches a login QR code and
 * opens its link in the Douyin app. checkDouYinQrCode polls the status of a QR token, and
 * getDouYinAccessToken parses a token bean from a URL the caller supplies. All requests share one
 * OkHttpClient and run asynchronously, so the listener calls made here happen on an OkHttp worker
 * thread, with "" passed where there is no bean to hand back. getCheckCodeCountDown links polling
 * to RegisterCountDownManager and sends one status check per tick with the same token.
 */
package com.hd.qiyuanke.home.douYin

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.gartetix.lib_base.callback.CallBackListener
import com.gartetix.lib_base.utils.RegisterCountDownManager
import com.hd.qiyuanke.AppCommon
import com.hd.qiyuanke.DouYinAccessTokenBean
import com.hd.qiyuanke.DouYinQrCodeBean
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class DouYinQrCode {

    companion object {

        /**
         * A comma-separated permission list, sent unchanged as the scope query parameter by both
         * QR requests.
         */
        val mScope =
            "user_info,data.external.item,data.external.user,video.list.bind,video.data.bind,fans.data.bind"

        /**
         * One client serves all three requests, so they share its connection pool and dispatcher
         * threads.
         */
        private val client = OkHttpClient()

        /**
         * path must be an absolute http(s) URL: HttpUrl.parse returns null otherwise, including
         * for the empty default, and the !! throws. The listener runs on an OkHttp worker thread
         * and gets "" on I/O failure or a non-2xx status.
         */
        fun getDouYinAccessToken(callBackListener: CallBackListener, path: String = "") {
            val request =
                Request.Builder().apply {
                    url(HttpUrl.parse(path)!!.newBuilder().build())
                }.build()
            val call = client.newCall(request)
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callBackListener.onListener("")
                }

                override fun onResponse(call: Call, response: Response) {
                    if (response.isSuccessful) {
                        // string() reads the whole body into memory and closes it, which also
                        // releases the response.
                        val body = response.body()!!
                        val data = body.string()
                        val douYinAccessTokenBean =
                            GsonUtils.fromJson(data, DouYinAccessTokenBean::class.java)
                        // A parsed bean goes to the listener when either code is 1000 or
                        // retval.error_code is 0. Otherwise only msg is toasted and the listener
                        // is not called, and it is also not called when parsing gives an empty
                        // result.
                        if (ObjectUtils.isNotEmpty(douYinAccessTokenBean)) {
                            if (douYinAccessTokenBean.code == 1000 || douYinAccessTokenBean.retval.error_code == 0) {
                                callBackListener.onListener(douYinAccessTokenBean)
                            } else {
                                ToastUtils.showShort(douYinAccessTokenBean.msg)
                            }
                        }
                    } else {
                        // The body is not read on this branch, so the response is closed here
                        // before "" is reported.
                        response.close()
                        callBackListener.onListener("")
                    }
                }
            })
        }

        fun getDouYinQrCode(context: Context, callBackListener: CallBackListener, path: String = "") {
            val request =
                Request.Builder().apply {
                    // The default request goes to the fixed get_qrcode endpoint, with client_key,
                    // scope, the callback URL in next, jump_type native and a JSON string in
                    // customize_params.
                    val urlBuilder = HttpUrl.parse("https://open.douyin.com/oauth/get_qrcode")!!.newBuilder()
                    val params = HashMap<String, Any>()
                    params["client_key"] = "YOUR_DOUYIN_CLIENT_KEY"
                    params["scope"] = mScope
                    params["next"] = "https://app.example/mobile/douyin/callback"
                    params["jump_type"] = "native"
                    params["optional_scope_check"] = ""
                    params["customize_params"] =
                        "{\"comment_id\":\"\",\"source\":\"pc_auth\",\"not_skip_confirm\":\"true\"}"
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        params.forEach { (key, value) -> urlBuilder.addQueryParameter(key, value.toString()) }
                    }
                    if (path.isNotEmpty()) {
                        // A non-empty path replaces the whole URL, so none of the parameters above
                        // are sent. It must parse as an absolute http(s) URL, or the !! throws.
                        url(HttpUrl.parse(path)!!.newBuilder().build())
                    } else {
                        url(urlBuilder.build())
                    }
                }.build()
            val call = client.newCall(request)
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callBackListener.onListener("")
                }

                override fun onResponse(call: Call, response: Response) {
                    if (response.isSuccessful) {
                        val body = response.body()!!
                        val data = body.string()
                        val douYinQrCodeBean = GsonUtils.fromJson(data, DouYinQrCodeBean::class.java)
                        if (ObjectUtils.isNotEmpty(douYinQrCodeBean)) {
                            if (douYinQrCodeBean.data.error_code == 0) {
                                val url =
                                    "snssdk1128://${douYinQrCodeBean.data.qrcode_index_url.split("aweme://")[1]}"
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                intent.setPackage("com.ss.android.ugc.aweme") // 抖音app的包名
                                // Starting an activity from a non-Activity context needs a new
                                // task. An Activity keeps the launch in its own task.
                                if (context !is Activity) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                }
                                try {
                                    context.startActivity(intent)
                                } catch (e: ActivityNotFoundException) {
                                    LogUtils.e(e)
                                }
                            } else {
                                ToastUtils.showShort(douYinQrCodeBean.data.description)
                            }
                        }
                    }
                }
            })
        }

        /**
         * The token is the QR token being polled, and it is sent along with the same fixed
         * parameters used to fetch the code.
         */
        fun checkDouYinQrCode(
            callBackListener: CallBackListener,
            token: String
        ) {
            val request =
                Request.Builder().apply {
                    val urlBuilder = HttpUrl.parse("https://open.douyin.com/oauth/check_qrcode")!!.newBuilder()
                    val params = HashMap<String, Any>()
                    params["client_key"] = "YOUR_DOUYIN_CLIENT_KEY"
                    params["scope"] = mScope
                    params["next"] = "https://app.example/mobile/douyin/callback"
                    params["jump_type"] = "native"
                    params["token"] = token
                    params["optional_scope_check"] = ""
                    params["customize_params"] =
                        "{\"comment_id\":\"\",\"source\":\"pc_auth\",\"not_skip_confirm\":\"true\"}"
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        params.forEach { (key, value) -> urlBuilder.addQueryParameter(key, value.toString()) }
                    }
                    url(urlBuilder.build())
                }.build()
            val call = client.newCall(request)
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    callBackListener.onListener("")
                }

                override fun onResponse(call: Call, response: Response) {
                    // The listener hears "" once per poll as soon as any response arrives, before
                    // the status or body is looked at. The parsed bean is only logged and never
                    // passed on.
                    callBackListener.onListener("")
                    if (response.isSuccessful) {
                        val body = response.body()!!
                        val data = body.string()
                        val douYinQrCodeBean = GsonUtils.fromJson(data, DouYinQrCodeBean::class.java)
                        if (ObjectUtils.isNotEmpty(douYinQrCodeBean)) {
                            LogUtils.d(douYinQrCodeBean.toString())
                            // A non-zero error_code toasts the server's description. A zero code
                            // leaves only the log line.
                            if (douYinQrCodeBean.data.error_code != 0) {
                                ToastUtils.showShort(douYinQrCodeBean.data.description)
                            }
                        }
                    }
                }
            })
        }

        /**
         * Each countdown tick sends a new check request with the same token without cancelling or
         * waiting for the previous one, so responses from successive ticks can overlap. onComplete
         * does nothing, so polling simply stops when the countdown ends.
         */
        private fun getCheckCodeCountDown(callBackListener: CallBackListener, token: String) {
            RegisterCountDownManager.getInstance().startCountDown(AppCommon.COUNT_DIWN_TIME)
                .setCallback(object : RegisterCountDownManager.callback {
                    override fun onNext(aLong: Long) {
                        checkDouYinQrCode(callBackListener, token)
                    }

                    override fun onComplete() {
                    }
                })
        }
    }
}
