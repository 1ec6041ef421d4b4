/*
 * Builds a settings screen with a back button, two rows that open the privacy policy and the user
 * agreement in WebViewActivity, and a logout row. Whether the logout row shows is decided once,
 * from UserPrefs.isLoggedIn, when the screen is created. Confirming logout clears UserPrefs, shows
 * a short toast and closes the screen; cancelling changes nothing.
 */
package com.example.androidemptyproject.ui.mine

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.example.androidemptyproject.R
import com.example.androidemptyproject.ui.webview.WebViewActivity
import com.example.androidemptyproject.util.SystemBars
import com.example.androidemptyproject.util.UserPrefs

class MineSettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Edge-to-edge is switched on before the layout is inflated, and insets are then applied
        // to individual views.
        SystemBars.enableEdgeToEdge(this)
        setContentView(R.layout.activity_mine_settings)

        val btnBack = findViewById<View>(R.id.btn_back)
        // Insets are applied to the back button with top turned off and right turned on; the other
        // sides use the helper's defaults.
        SystemBars.applySystemBarInsets(btnBack, top = false, right = true)
        btnBack.setOnClickListener { finish() }

        findViewById<TextView>(R.id.row_privacy).setOnClickListener {
            WebViewActivity.start(
                this,
                "https://news-app.example/agreement/AGREEMENT_ID/privacy",
                getString(R.string.privacy_policy_title),
            )
        }
        findViewById<TextView>(R.id.row_agreement).setOnClickListener {
            WebViewActivity.start(
                this,
                "https://news-app.example/agreement/AGREEMENT_ID/user",
                getString(R.string.user_agreement_title),
            )
        }

        // Read only here, so if the login state changes while this screen is open, the logout row
        // keeps its first visibility until the activity is recreated.
        val loggedIn = UserPrefs.isLoggedIn
        // The divider uses the same flag as the row, so it disappears along with the row.
        findViewById<View>(R.id.divider_logout).visibility = if (loggedIn) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.row_logout).apply {
            visibility = if (loggedIn) View.VISIBLE else View.GONE
            setOnClickListener {
                // A confirmation dialog guards logout; the cancel button has a null listener, so
                // it only dismisses the dialog.
                AlertDialog.Builder(this@MineSettingsActivity)
                    .setTitle(R.string.mine_logout_confirm_title)
                    .setMessage(R.string.mine_logout_confirm_message)
                    .setPositiveButton(R.string.common_confirm) { _, _ ->
                        UserPrefs.clear()
                        // The toast is shown after UserPrefs.clear has run.
                        Toast.makeText(
                            this@MineSettingsActivity,
                            R.string.mine_logout_done,
                            Toast.LENGTH_SHORT,
                        ).show()
                        // The screen closes only after confirming, and only once the prefs are
                        // cleared.
                        finish()
                    }
                    .setNegativeButton(R.string.common_cancel, null)
                    .show()
            }
        }
    }
}
