/*
 * Checks the Discover plant list in two ways. One test goes through MainActivity, using a seeded
 * local database and a MockWebServer that returns empty lists. The other calls
 * DiscoverPlantAdapter directly, using its static isOverdue and its filter and count methods on
 * hand-built PlantEntity values. The first test follows a single flow in order: listing and the
 * overdue hint, search, checking off a plant, and opening its detail screen.
 */
package com.example.androidemptyproject.ui.discover

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.example.androidemptyproject.R
import com.example.androidemptyproject.data.local.LocalDataRepository
import com.example.androidemptyproject.data.local.PlantEntity
import com.example.androidemptyproject.resetDatabase
import com.example.androidemptyproject.startServer
import com.example.androidemptyproject.ui.main.MainActivity
import com.example.androidemptyproject.ui.plant.PlantDetailActivity
import com.example.androidemptyproject.util.CareChecklistPrefs
import com.example.androidemptyproject.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DiscoverTest {
    /**
     * Milliseconds in a day (24 × 60 × 60 × 1000); the overdue cases below are built from
     * fractions of it.
     */
    private val day = 86_400_000L

    @Test
    fun listsMyPlantsSearchesCountsOverdueAndOpensOne() {
        resetDatabase()
        val server = startServer { """{"code":1,"message":"","data":{"items":[]}}""" }
        val now = System.currentTimeMillis()
        // runBlocking returns its last expression, so id belongs to the second plant added, the
        // one the search later finds and opens.
        val id = runBlocking {
            val repo = LocalDataRepository(ApplicationProvider.getApplicationContext())
            repo.addPlant(PlantEntity(name = "绿萝", lastCareAt = now - day))
            repo.addPlant(PlantEntity(name = "月季"))
        }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.openTab(R.id.tab_discover)
        // Waits until both seeded plants are loaded; the server only has to live until then.
        waitUntil { main.findViewById<RecyclerView>(R.id.rv_plants)?.adapter?.itemCount == 2 }
        server.shutdown()
        // Of the two seeded plants, exactly one is expected to count as overdue.
        assertEquals("1 株该浇水了", main.findViewById<TextView>(R.id.tv_overdue_hint).text.toString())

        val search = main.findViewById<EditText>(R.id.et_search)
        // The query matches neither seeded name, so the empty view must appear.
        search.setText("玫瑰")
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.tv_plants_empty).visibility)
        search.setText("月")
        val rv = main.findViewById<RecyclerView>(R.id.rv_plants)
        // Measuring and laying out the RecyclerView makes it create its rows, so getChildAt(0)
        // returns a view.
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000)
        val row = rv.getChildAt(0)
        assertEquals(View.GONE, main.findViewById<View>(R.id.tv_plants_empty).visibility)
        assertEquals("月季", row.findViewById<TextView>(R.id.tv_name).text.toString())
        // 月季 was created without an interval, and its row reads as every 3 days.
        assertEquals("每 3 天浇水", row.findViewById<TextView>(R.id.tv_meta).text.toString())
        row.findViewById<CheckBox>(R.id.cb_done).performClick()
        // Ticking the checkbox is stored in CareChecklistPrefs under the plant's id.
        assertTrue(CareChecklistPrefs.isChecked(id))
        row.performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(PlantDetailActivity::class.java.name, intent.component!!.className)
        // The default of 0 means a missing extra fails the check instead of matching.
        assertEquals(id, intent.getLongExtra("plant_id", 0))
    }

    @Test
    fun filterAndOverdueRules() {
        // now is 100 days, so subtracting a few days keeps every timestamp positive.
        val now = 100 * day
        // a was last cared for 3.5 days before now and b 2.9 days before; with the 3-day interval
        // shown above, the pair falls on either side of that boundary.
        val a = PlantEntity(id = 1, name = "Aloe", tags = "多肉, 阳台", status = "sick", lastCareAt = now - 3 * day - day / 2)
        val b = PlantEntity(id = 2, name = "aloe vera", lastCareAt = now - 2 * day - day * 9 / 10)
        val c = PlantEntity(id = 3, name = "蕨", waterIntervalDays = 0)
        assertTrue(DiscoverPlantAdapter.isOverdue(a, now))
        assertFalse(DiscoverPlantAdapter.isOverdue(b, now))
        // An interval of 0 is never overdue, while the same plant with an interval of 1 is.
        assertFalse(DiscoverPlantAdapter.isOverdue(c, now))
        assertTrue(DiscoverPlantAdapter.isOverdue(c.copy(waterIntervalDays = 1), now))

        val adapter = DiscoverPlantAdapter("checklist_board", R.layout.item_plant_check, {})
        adapter.submit(listOf(a, b, c))
        // Matching is case-insensitive on the name, so "ALOE" finds both "Aloe" and "aloe vera".
        adapter.filter("ALOE", null, null)
        assertEquals(2, adapter.visibleCount())
        // The second argument must match a tag in a's comma-separated list, which narrows the two
        // name matches to one.
        adapter.filter("aloe", "多肉", null)
        assertEquals(1, adapter.visibleCount())
        // Only a has status sick, and excludeId = 1 removes it, leaving 0.
        adapter.filter("", null, "sick", excludeId = 1)
        assertEquals(0, adapter.visibleCount())

        val timeline = DiscoverPlantAdapter("care_timeline", R.layout.item_plant_check, {})
        // Four plants give visibleCount 4 but itemCount 7, so the timeline mode adds three rows
        // beyond the plants themselves.
        timeline.submit(listOf(a, c, c.copy(id = 4), b.copy(id = 5, lastCareAt = now - 10 * day)))
        assertEquals(4, timeline.visibleCount())
        assertEquals(7, timeline.itemCount)
    }
}
