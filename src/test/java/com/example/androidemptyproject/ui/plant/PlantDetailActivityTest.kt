package com.example.androidemptyproject.ui.plant

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.example.androidemptyproject.R
import com.example.androidemptyproject.data.local.LocalDataRepository
import com.example.androidemptyproject.data.local.PlantEntity
import com.example.androidemptyproject.net.api.LoginData
import com.example.androidemptyproject.resetDatabase
import com.example.androidemptyproject.util.UserPrefs
import com.example.androidemptyproject.waitUntil
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
class PlantDetailActivityTest {
    private val repo by lazy { LocalDataRepository(ApplicationProvider.getApplicationContext()) }

    @Before
    fun setUp() = resetDatabase()

    private fun open(id: Long): PlantDetailActivity =
        Robolectric.buildActivity(PlantDetailActivity::class.java,
            PlantDetailActivity.intent(ApplicationProvider.getApplicationContext(), id)).setup().get()

    @Test
    fun needsLogin() {
        val id = runBlocking { repo.addPlant(PlantEntity(name = "绿萝")) }
        assertTrue(open(id).isFinishing)
    }

    @Test
    fun recordsCareUpdatesStatusDeletesLogsAndThePlant() {
        UserPrefs.save(LoginData(token = "t1", userId = 7))
        val id = runBlocking { repo.addPlant(PlantEntity(name = "绿萝", note = " 客厅 ", waterIntervalDays = 5)) }
        val activity = open(id)
        waitUntil { activity.findViewById<TextView>(R.id.tv_name).text == "绿萝" }
        assertEquals(listOf("健康", "每 5 天浇水", "客厅"), listOf(R.id.tv_status, R.id.tv_water_interval, R.id.tv_note)
            .map { activity.findViewById<TextView>(it).text.toString() })

        activity.findViewById<View>(R.id.btn_water).performClick()
        waitUntil {
            activity.findViewById<TextView>(R.id.tv_log_count).text == "1" &&
                activity.findViewById<TextView>(R.id.tv_success_msg).text == "已记录：浇水"
        }
        assertTrue(runBlocking { repo.getPlant(id)!!.lastCareAt } > 0)

        activity.findViewById<View>(R.id.btn_status).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        val save = sheet.findViewById<TextView>(R.id.btn_save)
        assertFalse(save.isEnabled)
        sheet.findViewById<View>(R.id.box_photo).performClick()
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).listView.performItemClick(null, 0, 0)
        val pick = shadowOf(activity).nextStartedActivityForResult
        val photo = File(activity.cacheDir, "leaf.jpg").apply { writeBytes(byteArrayOf(1, 2)) }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        assertTrue(save.isEnabled)
        sheet.findViewById<RadioButton>(R.id.rb_sick).isChecked = true
        sheet.findViewById<EditText>(R.id.et_desc).setText("叶子发黄")
        save.performClick()
        waitUntil { activity.findViewById<TextView>(R.id.tv_log_count).text == "2" }
        assertEquals("生病", activity.findViewById<TextView>(R.id.tv_status).text.toString())
        val status = runBlocking { repo.latestCare(id)!! }
        assertEquals(listOf("status", "叶子发黄"), listOf(status.type, status.note))
        assertEquals(PlantEntity.STATUS_SICK, runBlocking { repo.getPlant(id)!!.status })

        val logs = activity.findViewById<RecyclerView>(R.id.rv_logs)
        logs.measure(0, 0); logs.layout(0, 0, 1000, 2000)
        logs.getChildAt(0).findViewById<View>(R.id.btn_delete).performClick()
        waitUntil { activity.findViewById<TextView>(R.id.tv_log_count).text == "1" }

        activity.findViewById<View>(R.id.btn_more).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.getItem(0))
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { activity.isFinishing }
        assertNull(runBlocking { repo.getPlant(id) })
        assertEquals(0, runBlocking { repo.observeLogCount(id).first() })
    }
}
