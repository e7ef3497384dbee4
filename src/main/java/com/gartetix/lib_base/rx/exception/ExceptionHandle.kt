/*
 * Maps a Throwable to a user-facing message, and to a coarse ErrorStatus group. RxSubscribe and
 * RxOtherSubscribe use the message path whenever they report an exception through onFail. The type
 * checks run top to bottom, and the first match wins.
 */
package com.gartetix.lib_base.rx.exception

import com.blankj.utilcode.util.AppUtils
import com.google.gson.JsonParseException

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.ParseException

import org.json.JSONException

import retrofit2.adapter.rxjava2.HttpException

/**
 * 异常处理类 请自行根据接口需要定制
 */
class ExceptionHandle {


    companion object {
        /**
         * 处理异常
         */
        fun handleExceptionMsg(e: Throwable): String {
            // This default text stays for release builds when the exception is an HttpException or
            // of an unlisted type. Only debug builds replace it with the more specific text below.
            var msg = "请求异常，请重试"

            if (e is NullPointerException) {
                //空指针
                msg = "空指针异常"
            } else if (e is UnknownHostException || e is SocketTimeoutException) {
                //网络问题，连接不上网络，或找不到host，和请求超时
                msg = "网络连接超时"
            } else if (e is ConnectException) {
                //网络问题，连接拒绝
                msg = "网络连接异常"
            } else if (e is JsonParseException || e is JSONException || e is ParseException) {
                //解析错误
                msg = "数据解析异常"
            } else if (e is ApiException) {
                //自定义业务错误
                msg = e.message.toString()
            } else if (e is IllegalArgumentException) {
                //参数错误
                msg = "参数错误"
            } else if (e is HttpException) {//retrofit网络错误
                if (AppUtils.isAppDebug()) {
                    // In a debug build, a 503 gives "code：503，服务器出错", and a 404 gives the
                    // exception's own message.
                    msg = if (e.code() >= 500) {
                        "code：${e.code()}，服务器出错"
                    } else {
                        e.message.toString()
                    }
                }
            } else {
                if (AppUtils.isAppDebug()) {
                    msg = "未知错误，请检查代码"
                }

            }
            return msg
        }


        /**
         * 处理异常  扩展 根据自己项目的接口定义的错误码来写
         */

        private fun handleExceptionCode(e: Throwable): Int {
            // Coarse grouping for isExceptionCode. Connection failures map to NETWORK_ERROR, and
            // parse, business and argument errors map to SERVER_ERROR. Everything else, including
            // NullPointerException and HttpException, maps to UNKNOWN_ERROR.
            return if (e is UnknownHostException || e is SocketTimeoutException || e is ConnectException) {
                //网络错误
                ErrorStatus.NETWORK_ERROR

            } else if (e is JsonParseException
                || e is JSONException
                || e is ParseException
                || e is ApiException
                || e is IllegalArgumentException) {

                //解析错误
                ErrorStatus.SERVER_ERROR

            } else {
                //未知错误
                ErrorStatus.UNKNOWN_ERROR
            }
        }

        /**
         * Returns true when e falls into the given group; for example,
         * isExceptionCode(SocketTimeoutException(), ErrorStatus.NETWORK_ERROR) is true.
         */
        fun isExceptionCode(e: Throwable, code: Int): Boolean {
            return handleExceptionCode(e) == code
        }
    }


}
