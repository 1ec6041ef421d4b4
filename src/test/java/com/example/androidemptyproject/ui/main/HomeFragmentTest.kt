/*
 * Exercises HomeFragment inside MainActivity against a MockWebServer whose replies come from a
 * per-test routes function. serve wraps that function so each request is first appended to
 * requests, which lets tests check query parameters after the UI has settled. The tests cover
 * three areas: the article feed and planting banner with sub-tab switching, a server error
 * followed by pull-to-refresh, and the diary sub-tab. The diary tab reads from the local database,
 * and it must ignore a feed reply that arrives after the switch.
 */
package com.example.androidemptyproject.ui.main

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.androidemptyproject.R
import com.example.androidemptyproject.startServer
import com.example.androidemptyproject.ui.article.ArticleDetailActivity
import com.example.androidemptyproject.waitUntil
import java.util.Calendar
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import androidx.appcompat.app.AlertDialog
import com.example.androidemptyproject.data.local.DiaryEntity
import com.example.androidemptyproject.data.local.LocalDataRepository
import com.example.androidemptyproject.resetDatabase
import kotlinx.coroutines.runBlocking

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    private var server: MockWebServer? = null
    /**
     * Filled on the server's thread and read by the test only after waitUntil calls.
     */
    private val requests = mutableListOf<RecordedRequest>()

    @After
    fun tearDown() {
        server?.shutdown()
    }

    private fun serve(routes: (RecordedRequest) -> String?) {
        server = startServer { r -> requests += r; routes(r) }
    }

    @Test
    fun feedsLoadPerSubTabAndARowOpensItsArticle() {
        serve { r ->
            val url = r.requestUrl!!
            when {
                // The calendar path feeds the banner, the wiki category returns one article with a
                // cover, and every other request gets an empty list.
                url.encodedPath.endsWith("calendar") -> """{"code":1,"message":"","data":[{"month":3,"planting":"月季"}]}"""
                url.queryParameter("category") == "wiki" ->
                    """{"code":1,"message":"","data":{"items":[{"id":5,"title":"阳台种花入门","cover_url":"http://127.0.0.1:1/c.png"}]}}"""
                else -> """{"code":1,"message":"","data":{"items":[]}}"""
            }
        }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val rv = main.findViewById<RecyclerView>(R.id.rv_feed)
        // Feed and calendar are separate requests, so the test waits for both results.
        waitUntil { (rv.adapter?.itemCount ?: 0) == 1 && main.findViewById<TextView>(R.id.tv_banner_body).text == "月季" }
        // Calendar.MONTH counts from 0, so March gives 2 + 1 = 3; the expected title uses today's
        // month, not the month in the reply.
        val month = Calendar.getInstance().get(Calendar.MONTH) + 1
        assertEquals("${month}月华北种花指南", main.findViewById<TextView>(R.id.tv_banner_title).text.toString())
        val feedCall = requests.first { it.requestUrl!!.queryParameter("category") == "wiki" }.requestUrl!!
        // The feed request must ask for a page of 30.
        assertEquals("30", feedCall.queryParameter("size"))
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000)
        val row = rv.getChildAt(0)
        assertEquals("阳台种花入门", row.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(main.getString(R.string.diary_official_author), row.findViewById<TextView>(R.id.tv_author).text.toString())
        // The cover view is shown because the item has a cover_url.
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.iv_cover).visibility)
        row.performClick()
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(ArticleDetailActivity::class.java.name, opened.component!!.className)

        (main.findViewById<ViewGroup>(R.id.sub_tab_row)).getChildAt(1).performClick()
        // Child 1 of the sub-tab row is the tab whose request uses category care; its empty reply
        // brings up the empty panel with the circle text and keeps the compose button hidden.
        waitUntil { main.findViewById<View>(R.id.empty_panel).visibility == View.VISIBLE }
        assertEquals(main.getString(R.string.home_empty_circle), main.findViewById<TextView>(R.id.tv_empty_sub).text.toString())
        // The latest articles request shows which category the newly chosen tab asked for.
        assertEquals("care", requests.last { it.path!!.contains("articles") }.requestUrl!!.queryParameter("category"))
        assertEquals(View.GONE, main.findViewById<View>(R.id.fab_compose).visibility)
    }

    @Test
    fun aFailureToastsItsMessageAndSwipeRefreshStops() {
        // Every request fails with code 500, so the first feed load must toast the server's
        // message.
        serve { """{"code":500,"message":"服务器忙","data":null}""" }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { ShadowToast.getTextOfLatestToast() == "服务器忙" }
        val swipe = main.findViewById<SwipeRefreshLayout>(R.id.swipe)
        // mListener is private in SwipeRefreshLayout; reading it by reflection lets the test fire
        // the same callback a pull gesture would.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener")
            .apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener
        val before = requests.count { it.path!!.contains("articles") }
        // Setting refreshing first means the wait below only passes once the refresh handler turns
        // the spinner off.
        swipe.isRefreshing = true
        listener.onRefresh()
        waitUntil { !swipe.isRefreshing }
        // The refresh must have sent at least one more articles request than before it ran.
        assertTrue(requests.count { it.path!!.contains("articles") } > before)
    }

    @Test
    fun diaryTabListsNewestFirstFiltersAndShowsAnEntry() {
        resetDatabase()
        // The latch blocks the wiki reply on the server's thread until the test releases it.
        val wikiHeld = java.util.concurrent.CountDownLatch(1)
        serve { r ->
            if (r.requestUrl!!.queryParameter("category") == "wiki") wikiHeld.await()
            """{"code":1,"message":"","data":{"items":[{"id":5,"title":"阳台种花入门"}]}}"""
        }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Child 2 is the diary tab; the switch happens while the wiki request is still blocked.
        main.findViewById<ViewGroup>(R.id.sub_tab_row).getChildAt(2).performClick()
        // The wiki feed asked for before the switch answers late and must not replace the diaries.
        wikiHeld.countDown()
        val end = System.currentTimeMillis() + 1_000
        // A fixed one-second wait, because the correct outcome is that the late reply changes
        // nothing, which gives no event to wait for.
        waitUntil { System.currentTimeMillis() > end }
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.empty_panel).visibility)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.fab_compose).visibility)
        main.findViewById<View>(R.id.tv_empty_hint).performClick()
        val home = main.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        // Tapping the empty hint shows the type picker as a child fragment of the home fragment,
        // found by its tag.
        waitUntil { home.childFragmentManager.findFragmentByTag("diary_type_picker") != null }

        val repo = LocalDataRepository(main)
        // amountCents 1235 and createdAt 1000 make this the older diary.
        runBlocking { repo.addDiary(DiaryEntity(kind = "expense", title = "花盆", content = "", amountCents = 1235, expenseCategory = "pot", createdAt = 1_000)) }
        val rv = main.findViewById<RecyclerView>(R.id.rv_feed)
        // The list follows the database, so the inserted diary shows up without another tap.
        waitUntil { rv.adapter?.itemCount == 1 }
        // A filter that matches nothing keeps its row, so "all" can be picked again.
        main.findViewById<View>(R.id.btn_filter_growth).performClick()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.empty_panel).visibility)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.diary_filter_row).visibility)
        main.findViewById<View>(R.id.btn_filter_all).performClick()
        // createdAt 2000 is newer than 1000, so this diary is expected in the first row.
        runBlocking { repo.addDiary(DiaryEntity(kind = "growth", title = "发新芽了", content = "好看", presetTag = "发新芽了", createdAt = 2_000)) }
        waitUntil { rv.adapter?.itemCount == 2 }
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000)
        assertEquals("发新芽了", rv.getChildAt(0).findViewById<TextView>(R.id.tv_title).text.toString())
        // The second row is the expense diary, and its author line ends with that diary's title.
        assertTrue(rv.getChildAt(1).findViewById<TextView>(R.id.tv_author).text.endsWith("花盆"))

        main.findViewById<View>(R.id.btn_filter_expense).performClick()
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000)
        // Checked without waiting, so the filter is expected to apply at once to the list already
        // loaded.
        assertEquals(1, rv.adapter!!.itemCount)
        // 1235 cents shows as 12 yuan and 35 cents.
        assertEquals("¥12.35", rv.getChildAt(0).findViewById<TextView>(R.id.tv_amount).text.toString())
        rv.getChildAt(0).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The detail dialog shows the title, a blank line, then the amount.
        assertEquals("花盆\n\n¥12.35", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }
}
