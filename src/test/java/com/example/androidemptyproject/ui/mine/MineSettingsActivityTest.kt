package com.example.androidemptyproject.ui.mine

import android.content.DialogInterface
import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import com.example.androidemptyproject.R
import com.example.androidemptyproject.net.api.LoginData
import com.example.androidemptyproject.ui.webview.WebViewActivity
import com.example.androidemptyproject.util.UserPrefs
import com.example.androidemptyproject.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MineSettingsActivityTest {

    @Test
    fun privacyRowOpensItsPageInTheWebView() {
        val settings = Robolectric.buildActivity(MineSettingsActivity::class.java).setup().get()
        assertEquals(View.GONE, settings.findViewById<View>(R.id.row_logout).visibility)
        settings.findViewById<View>(R.id.row_privacy).performClick()
        val intent = shadowOf(settings).nextStartedActivity
        val web = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        assertEquals("https://news-app.example/agreement/AGREEMENT_ID/privacy",
            shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        assertEquals(web.getString(R.string.privacy_policy_title),
            web.findViewById<android.widget.TextView>(R.id.tv_toolbar_title).text.toString())
    }

    @Test
    fun logoutAsksThenClearsTheUser() {
        UserPrefs.save(LoginData(token = "t1", userId = 7, nickname = "花友"))
        val settings = Robolectric.buildActivity(MineSettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.row_logout).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(UserPrefs.isLoggedIn)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { settings.isFinishing }
        assertFalse(UserPrefs.isLoggedIn)
    }
}
