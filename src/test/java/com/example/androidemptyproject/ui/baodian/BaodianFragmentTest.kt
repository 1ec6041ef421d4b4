/*
 * Drives the baodian screen inside MainActivity against a MockWebServer. The calendar button lists
 * twelve months, and a month row starts CalendarMonthActivity. The care module lists categories,
 * and a category row opens its first article or shows a toast when it has none. rows forces a
 * layout so the list's children can be inspected and clicked.
 */
package com.example.androidemptyproject.ui.baodian

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.androidemptyproject.R
import com.example.androidemptyproject.startServer
import com.example.androidemptyproject.ui.article.ArticleDetailActivity
import com.example.androidemptyproject.ui.main.MainActivity
import com.example.androidemptyproject.waitUntil
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BaodianFragmentTest {
    private lateinit var server: MockWebServer

    @After
    fun tearDown() = server.shutdown()

    private fun rows(main: MainActivity): RecyclerView {
        val rv = main.findViewById<RecyclerView>(R.id.rv_l2)
        // Measuring and laying out at 1000 by 3000 px makes the RecyclerView bind child rows, so
        // getChildAt returns them.
        rv.measure(0, 0); rv.layout(0, 0, 1000, 3000)
        return rv
    }

    @Test
    fun calendarButtonOpensTwelveMonthsAndAMonthOpensItsPage() {
        server = startServer { """{"code":1,"message":"","data":{"items":[]}}""" }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { main.findViewById<View>(R.id.btn_calendar) != null }
        main.findViewById<View>(R.id.btn_calendar).performClick()
        waitUntil { main.findViewById<RecyclerView>(R.id.rv_l2)?.adapter?.itemCount == 12 }
        val rv = rows(main)
        // Child 2 is the third month, so its label reads 3月 and its intent carries month 3.
        assertEquals("3月", rv.getChildAt(2).findViewById<TextView>(R.id.tv_month_num).text.toString())
        rv.getChildAt(2).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(CalendarMonthActivity::class.java.name, intent.component!!.className)
        assertEquals("flower_calendar", intent.getStringExtra("module"))
        // 华北 is the region passed on although the test never picks one.
        assertEquals("华北", intent.getStringExtra("region"))
        assertEquals(3, intent.getIntExtra("month", 0))
    }

    @Test
    fun careListsCategoriesAndOpensTheFirstArticle() {
        server = startServer { r ->
            val url = r.requestUrl!!
            when {
                url.encodedPath.endsWith("categories") ->
                    """{"code":1,"message":"","data":[{"id":101,"name":"月季","type_key":"woody"},{"id":105,"name":"百合","type_key":"bulb"}]}"""
                // Only category 101 has an article, id 11; every other article query gets an empty
                // list.
                url.queryParameter("category_id") == "101" -> """{"code":1,"message":"","data":{"items":[{"id":11,"title":"月季"}]}}"""
                else -> """{"code":1,"message":"","data":{"items":[]}}"""
            }
        }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.openBaodianModule("care")
        waitUntil { main.findViewById<RecyclerView>(R.id.rv_l2)?.adapter?.itemCount == 2 }
        val rv = rows(main)
        // The woody type_key of category 101 is expected to show 🌳.
        assertEquals("🌳", rv.getChildAt(0).findViewById<TextView>(R.id.tv_emoji).text.toString())
        assertEquals("百合", rv.getChildAt(1).findViewById<TextView>(R.id.tv_name).text.toString())

        rv.getChildAt(1).performClick()
        // 百合 (105) has no article, so clicking it ends in the baodian_no_article toast instead of
        // navigation.
        waitUntil { ShadowToast.getTextOfLatestToast() == main.getString(R.string.baodian_no_article) }
        rv.getChildAt(0).performClick()
        // The article lookup runs in the background, so the test waits for a started activity
        // before reading it.
        waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ArticleDetailActivity::class.java.name, intent.component!!.className)
        // The first article of category 101 is id 11, and it becomes the article_id extra.
        assertEquals(11, intent.getIntExtra("article_id", 0))
    }
}
