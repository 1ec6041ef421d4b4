/*
 * Drives the growth-diary screen end to end under Robolectric. writeWithPhoto picks an album photo
 * through the chooser dialog, fills the text from the first preset chip, saves, and waits for the
 * screen to close. Each test then reads the single stored diary back through LocalDataRepository.
 * serve starts a MockWebServer whose handler appends every request body to uploads and answers
 * with the given JSON, and it also saves a login so the photo upload runs. The logged-out case
 * never calls serve, so server stays null there.
 */
package com.example.androidemptyproject.ui.diary

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.example.androidemptyproject.R
import com.example.androidemptyproject.data.local.LocalDataRepository
import com.example.androidemptyproject.net.api.LoginData
import com.example.androidemptyproject.resetDatabase
import com.example.androidemptyproject.startServer
import com.example.androidemptyproject.util.UserPrefs
import com.example.androidemptyproject.waitUntil
import com.google.android.material.chip.ChipGroup
import java.io.File
import kotlinx.coroutines.flow.first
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
class WriteGrowthDiaryActivityTest {
    /**
     * Stays null unless serve runs, which is why tearDown uses a safe call.
     */
    private var server: MockWebServer? = null
    /**
     * Raw request bodies in arrival order; the tests read them only after writeWithPhoto has
     * returned.
     */
    private val uploads = mutableListOf<String>()

    /**
     * Every test starts from an empty database, which is what lets the tests call single() on the
     * diary list.
     */
    @Before
    fun setUp() = resetDatabase()

    @After
    fun tearDown() {
        server?.shutdown()
    }

    /** Picks a photo from the album, taps the first preset and saves. */
    private fun writeWithPhoto(): Activity {
        val activity = Robolectric.buildActivity(WriteGrowthDiaryActivity::class.java).setup().get()
        // The read permission is granted before the tap so that choosing the album can go straight
        // to the picker.
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // Tapping the photo box opens a chooser dialog; item 0 is the album entry, while the
        // camera test taps item 1.
        activity.findViewById<View>(R.id.box_photo).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        // The picker launch is only recorded, not run; its intent is replayed two lines down with
        // a result.
        val picker = shadowOf(activity).nextStartedActivityForResult
        // Three bytes are enough for a file that can be copied and uploaded; it sits in cacheDir
        // so the first test can tell that the stored copy lives elsewhere.
        val photo = File(activity.cacheDir, "picked.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // Returning RESULT_OK with the file URI as data is what makes the preview image visible.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.iv_photo).visibility)
        // The first preset chip writes its text into the content field; the first test expects
        // that same text as the diary's title and preset tag.
        activity.findViewById<ChipGroup>(R.id.chip_presets).getChildAt(0).performClick()
        assertEquals("发新芽了", activity.findViewById<EditText>(R.id.et_content).text.toString())
        activity.findViewById<View>(R.id.btn_save).performClick()
        // A second tap while the save and upload run finds the button off.
        assertFalse(activity.findViewById<View>(R.id.btn_save).isEnabled)
        // Tests read the database only after this point, so they depend on the activity finishing
        // after both the save and the upload attempt.
        waitUntil { activity.isFinishing }
        return activity
    }

    private fun serve(upload: String) {
        // The handler gives the same reply to every request, so any call the screen makes receives
        // the upload response.
        server = startServer { r -> uploads += r.body.readUtf8(); upload }
        // A saved token makes the user count as logged in, which is the case where the photo is
        // sent instead of skipped.
        UserPrefs.save(LoginData(token = "t1", userId = 7))
    }

    @Test
    fun loggedInPhotoIsCopiedUploadedAndItsUrlKept() {
        serve("""{"code":1,"message":"","data":{"url":"http://127.0.0.1/files/a.jpg"}}""")
        val activity = writeWithPhoto()
        // first() takes the current list once rather than collecting the flow; single() fails if
        // the save stored no diary or more than one.
        val diary = runBlocking { LocalDataRepository(activity).observeDiaries().first() }.single()
        assertEquals(listOf("growth", "发新芽了", "发新芽了"), listOf(diary.kind, diary.title, diary.presetTag))
        // The stored path must be under filesDir, so the picked cache file is expected to be
        // copied rather than referenced.
        assertTrue(diary.imageUri!!.startsWith(activity.filesDir.path))
        assertEquals("http://127.0.0.1/files/a.jpg", diary.remoteImageUrl)
        // The upload has to be multipart with the image in a part named file.
        assertTrue(uploads.single().contains("name=\"file\""))
        assertEquals(activity.getString(R.string.growth_upload_ok), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aFailedUploadStillKeepsTheDiary() {
        // A non-success code must leave the diary saved, with no remote URL and the failure toast.
        serve("""{"code":500,"message":"存储已满","data":null}""")
        val activity = writeWithPhoto()
        val diary = runBlocking { LocalDataRepository(activity).observeDiaries().first() }.single()
        assertNull(diary.remoteImageUrl)
        assertEquals(activity.getString(R.string.growth_upload_fail), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun loggedOutSkipsTheUploadAndTheCameraWritesThroughTheFileProvider() {
        // No login is saved in this test, so the skip toast is expected and no server is needed.
        val activity = writeWithPhoto()
        assertEquals(activity.getString(R.string.growth_upload_skip), ShadowToast.getTextOfLatestToast())

        val again = Robolectric.buildActivity(WriteGrowthDiaryActivity::class.java).setup().get()
        shadowOf(again.application).grantPermissions(Manifest.permission.CAMERA)
        // A fresh activity with only the camera permission granted; item 1 of the chooser is the
        // camera entry.
        again.findViewById<View>(R.id.box_photo).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        // The camera intent must carry EXTRA_OUTPUT as a content URI whose authority is the app's
        // FileProvider.
        val output = shadowOf(again).nextStartedActivityForResult.intent
            .getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        assertEquals("com.example.androidemptyproject.fileprovider", output.authority)
    }
}
