package com.example.androidemptyproject.util

import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import com.example.androidemptyproject.net.api.LoginData
import com.example.androidemptyproject.startServer
import java.io.File
import android.app.Application
import android.net.Uri
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ImageUploaderTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    private var server: okhttp3.mockwebserver.MockWebServer? = null

    @org.junit.Before
    fun setUp() = com.example.androidemptyproject.resetDatabase()

    @org.junit.After
    fun tearDown() {
        server?.shutdown()
    }

    @Test
    fun uploadsAContentUriWithItsTypeAndName() = runBlocking {
        val parts = mutableListOf<String>()
        server = startServer { r ->
            parts += r.getHeader("Authorization") + "\n" + r.body.readUtf8()
            """{"code":1,"message":"","data":{"url":"http://127.0.0.1/files/x.png"}}"""
        }
        UserPrefs.save(LoginData(token = "t1", userId = 7))
        val file = File(app.cacheDir, "leaf.png").apply { writeBytes(byteArrayOf(9, 8, 7)) }
        val uri = FileProvider.getUriForFile(app, "com.example.androidemptyproject.fileprovider", file)
        assertEquals("http://127.0.0.1/files/x.png", ImageUploader.upload(app.contentResolver, uri).getOrThrow())
        val sent = parts.single()
        assertTrue(sent, sent.startsWith("Bearer t1") && sent.contains("filename=\"leaf.png\"") && sent.contains("Content-Type: image/png"))
    }

    @Test
    fun refusesWhenLoggedOutOrTheImageIsEmpty() = runBlocking {
        val empty = Uri.fromFile(File(app.cacheDir, "empty.jpg").apply { writeBytes(ByteArray(0)) })
        assertTrue(ImageUploader.upload(app.contentResolver, empty).exceptionOrNull() is AuthRequiredException)
        UserPrefs.save(LoginData(token = "t1", userId = 7))
        assertEquals("图片内容为空，请重新选择", ImageUploader.upload(app.contentResolver, empty).exceptionOrNull()!!.message)
    }
}
