/*
 * Opens ArticleDetailActivity with the intent its own start builds, against a MockWebServer. It
 * checks both outcomes: the title and HTML body reach their views, or the server's message appears
 * in tv_error.
 */
package com.example.androidemptyproject.ui.article

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.example.androidemptyproject.R
import com.example.androidemptyproject.startServer
import com.example.androidemptyproject.waitUntil
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ArticleDetailActivityTest {
    private lateinit var server: MockWebServer

    @After
    fun tearDown() = server.shutdown()

    private fun open(id: Int): ArticleDetailActivity {
        // A bare host activity records the intent that start fires, so the detail screen is
        // launched the way a caller would launch it.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ArticleDetailActivity.start(host, id)
        val intent: Intent = shadowOf(host).nextStartedActivity
        return Robolectric.buildActivity(ArticleDetailActivity::class.java, intent).setup().get()
    }

    @Test
    fun showsTheTitleAndTheWrappedBody() {
        server = startServer { r ->
            if (r.path!!.endsWith("articles/11")) {
                """{"code":1,"message":"","data":{"id":11,"title":"月季的修剪","content":"<p>花后剪掉残花</p>"}}"""
            } else null
        }
        val activity = open(11)
        waitUntil { activity.findViewById<TextView>(R.id.tv_title).text == "月季的修剪" }
        val html = shadowOf(activity.findViewById<WebView>(R.id.web_content)).lastLoadDataWithBaseURL.data
        // The body fragment must appear unchanged inside a full HTML document; the html string
        // doubles as the assertion message.
        assertTrue(html, html.contains("<p>花后剪掉残花</p>") && html.contains("<html"))
    }

    @Test
    fun aFailureShowsItsMessage() {
        // Every path returns the same code-404 envelope, so any request the screen makes fails
        // with that message.
        server = startServer { """{"code":404,"message":"文章不存在","data":null}""" }
        val activity = open(99)
        val error = activity.findViewById<TextView>(R.id.tv_error)
        waitUntil { error.visibility == View.VISIBLE }
        assertEquals("文章不存在", error.text.toString())
    }
}
