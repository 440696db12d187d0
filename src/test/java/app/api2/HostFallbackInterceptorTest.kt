package app.api2

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class HostFallbackInterceptorTest {
    private val server = MockWebServer().apply { enqueue(MockResponse().setBody("ok")); start() }
    private val client = OkHttpClient.Builder().addInterceptor(HostFallbackInterceptor()).build()

    @After
    fun tearDown() {
        System.clearProperty("mint.api.fallbackHost")
        server.shutdown()
    }

    @Test
    fun anUnreachableHostIsTriedAgainOnTheFallbackHost() {
        System.setProperty("mint.api.fallbackHost", server.hostName)
        // Nothing listens on 127.0.0.2 at the server's port, so only the fallback host answers.
        val response = client.newCall(Request.Builder().url("http://127.0.0.2:${server.port}/config").build()).execute()
        assertEquals("ok", response.body!!.string())
        assertEquals("/config", server.takeRequest().path)
    }

    @Test(expected = java.io.IOException::class)
    fun withoutAFallbackHostTheFailureReachesTheCaller() {
        client.newCall(Request.Builder().url("http://127.0.0.2:${server.port}/config").build()).execute()
    }
}
