package com.example.androidemptyproject

import android.os.Looper
import com.example.androidemptyproject.data.local.AppDatabase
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

/** One port for every test server: the app's Retrofit services keep the base URL they were made with. */
private val serverPort by lazy { java.net.ServerSocket(0).use { it.localPort } }

/** A server that answers each path with the JSON that [routes] gives, and points the app at it. */
fun startServer(routes: (RecordedRequest) -> String?): MockWebServer {
    val server = MockWebServer()
    server.dispatcher = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest): MockResponse =
            routes(request)?.let { MockResponse().setBody(it) } ?: MockResponse().setResponseCode(404)
    }
    server.start(serverPort)
    System.setProperty("plantcare.baseUrl", server.url("/api/").toString())
    return server
}

/**
 * Closes the process-wide database, so the next AppDatabase.get opens this test's own file, and
 * forgets FileProvider's cached roots, which name an earlier test's folders.
 */
fun resetDatabase() {
    androidx.core.content.FileProvider::class.java.getDeclaredField("sCache")
        .apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
    val field = AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
    (field.get(null) as AppDatabase?)?.close()
    field.set(null, null)
}
