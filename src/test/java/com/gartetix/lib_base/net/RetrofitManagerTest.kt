/*
 * Checks that RetrofitManager.service adds the same signed common parameters to a GET query and to
 * a form POST body. A MockWebServer bound to the port of UrlConstant.BASE_URL takes the real
 * requests, and its queued replies are served in order. assertSigned compares user_id, token, sign
 * and device_platform against the values set in start.
 */
package com.gartetix.lib_base.net

import cc.shinichi.library.tool.text.MD5Util
import com.gartetix.lib_base.base.Common
import okhttp3.HttpUrl
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
class RetrofitManagerTest {

    private val server = MockWebServer()

    @Before
    fun start() {
        // the port of the server address that the build points UrlConstant.BASE_URL at
        server.start(InetAddress.getByName("127.0.0.1"), HttpUrl.get(UrlConstant.BASE_URL).port())
        Common.userId = "7"
        Common.token = "tok"
        // Called after userId and token are set, so that the common parameters the test expects
        // carry "7" and "tok".
        Common.setCommonHashMap()
    }

    @After
    fun stop() = server.shutdown()

    private fun assertSigned(params: Map<String, String?>) {
        assertEquals("7", params["user_id"])
        assertEquals("tok", params["token"])
        // The sign is the MD5 of user id, token and the timestamp sent. For timestamp "123" it is
        // md5Encode("7tok123").
        assertEquals(MD5Util.md5Encode("7tok" + params["timestamp"]), params["sign"])
        assertEquals("Android", params["device_platform"])
    }

    @Test
    fun addsUserTokenSignAndCommonParamsToGetAndFormPost() {
        // The first reply answers the GET and the second answers the POST, in the order the calls
        // below are made.
        server.enqueue(MockResponse().setBody("""{"code":1000,"msg":"","retval":[]}"""))
        server.enqueue(MockResponse().setBody("""{"code":1000,"msg":"","retval":"sent"}"""))

        RetrofitManager.service.getCompanyIndustryList().blockingFirst()
        val get = server.takeRequest().requestUrl
        assertSigned(get.queryParameterNames().associateWith { get.queryParameter(it) })

        assertEquals("sent", RetrofitManager.service.sendMsg("1", "13800000000").blockingFirst().retval)
        val post = server.takeRequest()
        // Parses the form body as the query of a placeholder URL, which splits it into fields and
        // decodes any percent escapes.
        val form = HttpUrl.get("http://x/?" + post.body.readUtf8())
        val fields = form.queryParameterNames().associateWith { form.queryParameter(it) }
        assertEquals("13800000000", fields["mobile"])
        assertSigned(fields)
    }
}
