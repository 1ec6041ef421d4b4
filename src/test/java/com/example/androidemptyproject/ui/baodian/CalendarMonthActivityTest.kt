/*
 * Opens CalendarMonthActivity through its start intent against a MockWebServer that serves
 * categories, one calendar row and article lists. It checks that the hero text follows module,
 * month and region, and that only sections whose plants match a category with articles are shown.
 * It also checks that a chip opens its article, and that an empty month or a failed load shows the
 * empty panel or a toast.
 */
package com.example.androidemptyproject.ui.baodian

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.example.androidemptyproject.R
import com.example.androidemptyproject.startServer
import com.example.androidemptyproject.ui.article.ArticleDetailActivity
import com.example.androidemptyproject.waitUntil
import com.google.android.flexbox.FlexboxLayout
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
class CalendarMonthActivityTest {
    private lateinit var server: MockWebServer

    @After
    fun tearDown() = server.shutdown()

    /**
     * Categories 101 and 102 each return one article whose id equals the category id, so a clicked
     * chip's article_id shows which category it matched; 105 gets none.
     */
    private fun serve(calendar: String) {
        server = startServer { r ->
            val url = r.requestUrl!!
            when {
                url.encodedPath.endsWith("categories") ->
                    """{"code":1,"message":"","data":[{"id":101,"name":"月季"},{"id":102,"name":"绣球"},{"id":105,"name":"百合"}]}"""
                url.encodedPath.endsWith("calendar") -> calendar
                url.queryParameter("category_id") in setOf("101", "102") ->
                    """{"code":1,"message":"","data":{"items":[{"id":${url.queryParameter("category_id")},"title":"t"}]}}"""
                else -> """{"code":1,"message":"","data":{"items":[]}}"""
            }
        }
    }

    private fun open(module: String, month: Int): CalendarMonthActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        CalendarMonthActivity.start(host, module, "华北", month)
        val intent: Intent = shadowOf(host).nextStartedActivity
        return Robolectric.buildActivity(CalendarMonthActivity::class.java, intent).setup().get()
    }

    @Test
    fun showsOnlyPlantsWithArticlesAndAChipOpensOne() {
        // In this row 向日葵 has no category and 百合 (105) has no articles, so sowing drops out;
        // planting 月季 and transplant 绣球 remain, giving two sections.
        serve("""{"code":1,"message":"","data":[{"month":3,"sowing":"向日葵、百合","planting":"月季","transplant":"绣球"}]}""")
        val activity = open("flower_calendar", 3)
        assertEquals(activity.getString(R.string.calendar_month_hero_flower, 3, "华北"),
            activity.findViewById<TextView>(R.id.tv_hero_title).text.toString())
        val host = activity.findViewById<LinearLayout>(R.id.sections_host)
        // Sections appear only after the network calls finish, so the test waits for exactly two.
        waitUntil { host.childCount == 2 }
        val titles = (0 until host.childCount).map { host.getChildAt(it).findViewById<TextView>(R.id.tv_action_title).text.toString() }
        // The sections keep the row's order: planting before transplant.
        assertEquals(listOf(activity.getString(R.string.cal_section_plant), activity.getString(R.string.cal_section_move)), titles)
        val chip = host.getChildAt(0).findViewById<FlexboxLayout>(R.id.flex_chips).getChildAt(0) as TextView
        assertEquals("月季", chip.text.toString())
        chip.performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ArticleDetailActivity::class.java.name, intent.component!!.className)
        // 101 is the article id, equal to the 月季 category id under serve's rule.
        assertEquals(101, intent.getIntExtra("article_id", 0))
    }

    @Test
    fun aMonthWithNothingLeftShowsTheEmptyPanel() {
        // The only plant, 向日葵, matches no category, so nothing remains and the empty panel
        // replaces the sections.
        serve("""{"code":1,"message":"","data":[{"month":1,"sowing":"向日葵"}]}""")
        val activity = open("veg_calendar", 1)
        // The veg module shows its own hero subtitle.
        assertEquals(activity.getString(R.string.calendar_month_sub_veg), activity.findViewById<TextView>(R.id.tv_hero_sub).text.toString())
        waitUntil { activity.findViewById<View>(R.id.empty_month_panel).visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.sections_host).visibility)
    }

    @Test
    fun aFailureToastsItsMessage() {
        // A failing code with a message makes the screen show that message as a toast.
        serve("""{"code":500,"message":"日历加载失败","data":null}""")
        open("flower_calendar", 5)
        waitUntil { ShadowToast.getTextOfLatestToast() == "日历加载失败" }
    }
}
