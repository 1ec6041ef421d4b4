/*
 * Tests the Mine tab in MainActivity for logged-out and logged-in users, plus the daily check-in
 * dialog. Each test starts with an empty database and a MockWebServer that answers every request
 * with an empty list. Data is seeded through LocalDataRepository and UserPrefs before openMine
 * builds MainActivity, switches to the tab, and waits for the stat tiles. stat reads the value
 * text inside a tile found by id, and current returns whichever fragment fills the container,
 * which the routing checks compare by type.
 */
package com.example.androidemptyproject.ui.main

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.androidemptyproject.R
import com.example.androidemptyproject.data.local.CareLogEntity
import com.example.androidemptyproject.data.local.LocalDataRepository
import com.example.androidemptyproject.data.local.PlantEntity
import com.example.androidemptyproject.net.api.LoginData
import com.example.androidemptyproject.resetDatabase
import com.example.androidemptyproject.startServer
import com.example.androidemptyproject.ui.baodian.BaodianFragment
import com.example.androidemptyproject.ui.discover.DiscoverFragment
import com.example.androidemptyproject.ui.login.LoginActivity
import com.example.androidemptyproject.ui.mine.MessagesActivity
import com.example.androidemptyproject.ui.plant.AddPlantActivity
import com.example.androidemptyproject.util.UserPrefs
import com.example.androidemptyproject.waitUntil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MineFragmentTest {
    private lateinit var server: MockWebServer
    /**
     * Holds the controller of the activity built by the latest openMine call.
     */
    private lateinit var controller: org.robolectric.android.controller.ActivityController<MainActivity>

    @Before
    fun setUp() {
        resetDatabase()
        server = startServer { """{"code":1,"message":"","data":{"items":[]}}""" }
    }

    @After
    fun tearDown() = server.shutdown()

    private fun openMine(): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        main.openTab(R.id.tab_mine)
        // The tab's views exist only after its fragment is added, so the test waits for a stat
        // tile.
        waitUntil { main.findViewById<View>(R.id.stat_plants) != null }
        return main
    }

    /**
     * Every stat tile repeats one layout, so the value is looked up inside the tile by the shared
     * tv_stat_value id.
     */
    private fun stat(main: MainActivity, id: Int) =
        main.findViewById<View>(id).findViewById<TextView>(R.id.tv_stat_value).text.toString()

    private fun current(main: MainActivity) = main.supportFragmentManager.findFragmentById(R.id.fragment_container)

    @Test
    fun loggedOutShowsZerosAndTheTilesRoute() {
        // A plant is stored before the tab opens, yet while logged out every counter must still
        // read 0.
        runBlocking { LocalDataRepository(androidx.test.core.app.ApplicationProvider.getApplicationContext()).addPlant(PlantEntity(name = "绿萝")) }
        val main = openMine()
        assertEquals(listOf("0", "0", "0"), listOf(stat(main, R.id.stat_plants), stat(main, R.id.stat_care), stat(main, R.id.stat_streak)))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.content_logged_out).visibility)
        main.findViewById<View>(R.id.quick_add).performClick()
        // While logged out, quick add and check-in both lead to LoginActivity.
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        main.findViewById<View>(R.id.btn_checkin).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        main.findViewById<View>(R.id.row_messages).performClick()
        // MessagesActivity is built from the intent the row started, so it gets the same extras.
        val messages = Robolectric.buildActivity(MessagesActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals(messages.getString(R.string.mine_messages_sub), messages.findViewById<TextView>(R.id.tv_empty_title).text.toString())
        messages.findViewById<View>(R.id.btn_back).performClick()
        assertTrue(messages.isFinishing)

        main.findViewById<View>(R.id.quick_care).performClick()
        // The care quick link must switch to BaodianFragment opened on the care module.
        waitUntil { (current(main) as? BaodianFragment)?.module == "care" }
        // The quick link left the Mine tab, so the test returns to it before using the next tile.
        main.openTab(R.id.tab_mine)
        waitUntil { main.findViewById<View>(R.id.quick_plants) != null }
        main.findViewById<View>(R.id.quick_plants).performClick()
        waitUntil { current(main) is DiscoverFragment }
    }

    @Test
    fun loggedInShowsPlantsStatsLevelAndAddsAPlant() {
        // A phone but no nickname is saved, so the name line is expected to show the masked phone.
        UserPrefs.save(LoginData(token = "t1", userId = 7, phone = "13812345678"))
        val cared = System.currentTimeMillis() - 86_400_000L
        val app = androidx.test.core.app.ApplicationProvider.getApplicationContext<android.app.Application>()
        val cover = java.io.File(app.filesDir, "cover.png")
        // A real 4 × 4 PNG on disk gives the row a cover that can actually load.
        cover.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        runBlocking {
            val repo = LocalDataRepository(androidx.test.core.app.ApplicationProvider.getApplicationContext())
            // The addedAt values 1, 2 and 3 fix the list order; this plant's id is used for both
            // care logs.
            val id = repo.addPlant(PlantEntity(name = "绿萝", addedAt = 1, coverUri = cover.path))
            repo.addPlant(PlantEntity(name = "月季", status = PlantEntity.STATUS_SICK, addedAt = 2))
            repo.addPlant(PlantEntity(name = "绣球", addedAt = 3))
            // Two care logs dated a day ago are expected to give a care count of 2, level 2 and 2
            // in the achievement text.
            repo.addCareLog(CareLogEntity(plantId = id, type = "water", createdAt = cared))
            repo.addCareLog(CareLogEntity(plantId = id, type = "prune", createdAt = cared))
        }
        val main = openMine()
        val rv = main.findViewById<RecyclerView>(R.id.rv_mine_plants)
        // Waits for both the rows and the care count, since the test does not assume they update
        // together.
        waitUntil { rv.adapter?.itemCount == 3 && stat(main, R.id.stat_care) == "2" }
        assertEquals("138****5678", main.findViewById<TextView>(R.id.tv_nickname).text.toString())
        assertEquals("3", stat(main, R.id.stat_plants))
        assertEquals("Lv.2", main.findViewById<TextView>(R.id.tv_level).text.toString())
        assertEquals(main.getString(R.string.mine_achievement_fmt, 2), main.findViewById<TextView>(R.id.tv_achievement).text.toString())
        rv.measure(0, 0); rv.layout(0, 0, 1000, 3000)
        val rows = (0 until 3).map { rv.getChildAt(it) }
        // Rows come newest addedAt first: 3, 2, 1.
        assertEquals(listOf("绣球", "月季", "绿萝"), rows.map { it.findViewById<TextView>(R.id.tv_name).text.toString() })
        assertEquals("生病", rows[1].findViewById<TextView>(R.id.tv_status).text.toString())
        // 绣球 has no care log, so it shows the never-cared text; 绿萝 shows its care day as M/d.
        assertEquals(main.getString(R.string.plants_never_cared), rows[0].findViewById<TextView>(R.id.tv_care_hint).text.toString())
        assertEquals(SimpleDateFormat("M/d", Locale.CHINA).format(Date(cared)), rows[2].findViewById<TextView>(R.id.tv_care_hint).text.toString())
        // A row that showed 绿萝's cover and is reused for a plant without one shows no picture.
        @Suppress("UNCHECKED_CAST")
        val adapter = rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val picture = rows[2].findViewById<ImageView>(R.id.iv_avatar)
        // The cover must load first, so a null drawable afterwards comes from the rebind and not
        // from a load that never ran.
        waitUntil { picture.drawable != null }
        adapter.bindViewHolder(rv.getChildViewHolder(rows[2]), 0)
        assertNull(picture.drawable)

        main.findViewById<View>(R.id.quick_add).performClick()
        val add = Robolectric.buildActivity(AddPlantActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // Submitting with an empty name toasts the required-name message instead of saving.
        add.findViewById<View>(R.id.btn_submit).performClick()
        assertEquals(add.getString(R.string.name_required), ShadowToast.getTextOfLatestToast())
        add.findViewById<EditText>(R.id.et_name).setText("龟背竹")
        add.findViewById<EditText>(R.id.et_note).setText("客厅")
        add.findViewById<View>(R.id.btn_submit).performClick()
        // The new plant reaches the Mine list through the database once AddPlantActivity finishes.
        waitUntil { add.isFinishing && rv.adapter?.itemCount == 4 }
        assertEquals("4", stat(main, R.id.stat_plants))
    }

    @Test
    fun checkInRaisesTheStreakOnceADay() {
        UserPrefs.save(LoginData(token = "t1", userId = 7, nickname = "花友"))
        val main = openMine()
        main.findViewById<View>(R.id.card_checkin).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val days = dialog.findViewById<LinearLayout>(R.id.checkin_days_row)
        // The dialog shows a row of 7 days, and the last child is today.
        assertEquals(7, days.childCount)
        assertEquals(SimpleDateFormat("M/d", Locale.CHINA).format(Date()),
            days.getChildAt(6).findViewById<TextView>(R.id.tv_date).text.toString())
        // Before the tap, today's day cell has no check mark.
        assertEquals(View.GONE, days.getChildAt(6).findViewById<View>(R.id.iv_checked).visibility)

        val button = dialog.findViewById<TextView>(R.id.btn_dialog_checkin)
        button.performClick()
        // The button disables after one tap, so the streak can rise only once that day.
        assertFalse(button.isEnabled)
        assertEquals(main.getString(R.string.mine_checkin_dialog_sub, 1), dialog.findViewById<TextView>(R.id.tv_dialog_sub).text.toString())
        assertEquals(View.VISIBLE, dialog.findViewById<LinearLayout>(R.id.checkin_days_row).getChildAt(6).findViewById<View>(R.id.iv_checked).visibility)
        assertEquals(main.getString(R.string.mine_checkin_streak, 1), main.findViewById<TextView>(R.id.tv_checkin_streak).text.toString())
        // The tab's own check-in button is disabled too, and the streak tile reads 1.
        assertFalse(main.findViewById<TextView>(R.id.btn_checkin).isEnabled)
        assertEquals("1", stat(main, R.id.stat_streak))
    }
}
