/*
 * Tests RxSubscribe and ExceptionHandle. Each subscriber writes into calls, so the order of
 * outcomes across several subscribers can be asserted at once. Code 1000 goes to onSuccess, and
 * other codes go to onFail with the server message. Code 1105 only posts a TokenFailureEvent on
 * the default EventBus. An exception thrown in onSuccess, or a failed source, reaches onFail as
 * the text ExceptionHandle maps it to.
 */
package com.gartetix.lib_base.rx

import com.gartetix.lib_base.bean.HttpResult
import com.gartetix.lib_base.event.TokenFailureEvent
import com.gartetix.lib_base.rx.exception.ApiException
import com.gartetix.lib_base.rx.exception.ExceptionHandle
import com.google.gson.JsonParseException
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

@RunWith(RobolectricTestRunner::class)
class RxSubscribeTest {

    /**
     * JUnit creates a new instance for each test, so this list starts empty in each test.
     */
    private val calls = mutableListOf<String>()

    private fun result(code: Int, msg: String, retval: String?) =
        HttpResult(retval).also { it.code = code; it.msg = msg }

    /**
     * Records the success by default. Passing a lambda lets a test make onSuccess throw.
     */
    private fun subscriber(onSuccess: (String) -> Unit = { calls.add("success:$it") }) =
        object : RxSubscribe<String>() {
            override fun onSuccess(result: String) = onSuccess(result)
            override fun onFail(msg: String) {
                calls.add("fail:$msg")
            }
        }

    @Test
    fun routesResultCodes() {
        subscriber().onNext(result(1000, "ok", "data"))
        subscriber().onNext(result(1400, "手机号已注册", null))
        // The IllegalArgumentException thrown from onSuccess is not raised further. It arrives in
        // onFail as "参数错误".
        subscriber { throw IllegalArgumentException("bad") }.onNext(result(1000, "ok", "data"))
        // ConnectException maps to "网络连接异常", a different text from the "网络连接超时" given for
        // UnknownHostException below.
        subscriber().onError(ConnectException())
        assertEquals(listOf("success:data", "fail:手机号已注册", "fail:参数错误", "fail:网络连接异常"), calls)
    }

    @Test
    fun tokenFailurePostsEventAndCallsNoFail() {
        val events = mutableListOf<TokenFailureEvent>()
        val listener = object {
            @Subscribe
            fun on(event: TokenFailureEvent) {
                events.add(event)
            }
        }
        EventBus.getDefault().register(listener)
        try {
            // Code 1105 must post exactly one event and call neither onSuccess nor onFail.
            // Unregistering in finally keeps the listener off the shared default bus even if
            // onNext throws.
            subscriber().onNext(result(1105, "登录已失效", null))
        } finally {
            EventBus.getDefault().unregister(listener)
        }
        assertEquals(1, events.size)
        assertTrue(calls.isEmpty())
    }

    @Test
    fun exceptionTypesMapToMessages() {
        assertEquals("空指针异常", ExceptionHandle.handleExceptionMsg(NullPointerException()))
        assertEquals("网络连接超时", ExceptionHandle.handleExceptionMsg(UnknownHostException()))
        assertEquals("网络连接超时", ExceptionHandle.handleExceptionMsg(SocketTimeoutException()))
        assertEquals("数据解析异常", ExceptionHandle.handleExceptionMsg(JsonParseException("x")))
        // The expected message has "java.lang.Throwable: " in front of the text the ApiException
        // was given.
        assertEquals("java.lang.Throwable: 余额不足", ExceptionHandle.handleExceptionMsg(ApiException("余额不足")))
        assertEquals("参数错误", ExceptionHandle.handleExceptionMsg(NumberFormatException()))
        // not a debug build: other types keep the default text
        assertEquals("请求异常，请重试", ExceptionHandle.handleExceptionMsg(IllegalStateException()))
    }
}
