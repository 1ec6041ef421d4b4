package com.example.androidemptyproject

import android.os.Looper
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] holds; background work (network, Room) gets up to 10 s. */
fun waitUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        assertTrue("timed out waiting", System.currentTimeMillis() < end)
        Thread.sleep(10)
    }
}

/** A server that answers each path with the JSON that [routes] gives, and points the app at it. */
fun startServer(routes: (RecordedRequest) -> String?): MockWebServer {
    val server = MockWebServer()
    server.dispatcher = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest): MockResponse =
            routes(request)?.let { MockResponse().setBody(it) } ?: MockResponse().setResponseCode(404)
    }
    server.start()
    System.setProperty("plantcare.baseUrl", server.url("/api/").toString())
    return server
}
