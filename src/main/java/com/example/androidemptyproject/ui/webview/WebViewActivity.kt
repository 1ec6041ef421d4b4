/*
 * Shows a web page under a toolbar. The title and URL come from intent extras, and start builds
 * that intent with the matching keys. A missing title falls back to a default string.
 */
package com.example.androidemptyproject.ui.webview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.example.androidemptyproject.R

/** 带标题栏的网页（隐私政策、用户协议等）。 */
class WebViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        findViewById<View>(R.id.btn_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_toolbar_title).text =
            intent.getStringExtra(EXTRA_TITLE) ?: getString(R.string.webview_default_title)
        val web = findViewById<WebView>(R.id.web_view)
        // A plain WebViewClient makes link navigation load inside this WebView instead of going to
        // another app.
        web.webViewClient = WebViewClient()
        // A missing URL is passed to loadUrl as an empty string.
        web.loadUrl(intent.getStringExtra(EXTRA_URL).orEmpty())
    }

    companion object {
        private const val EXTRA_URL = "url"
        private const val EXTRA_TITLE = "title"

        fun start(context: Context, url: String, title: String) {
            context.startActivity(
                Intent(context, WebViewActivity::class.java)
                    .putExtra(EXTRA_URL, url)
                    .putExtra(EXTRA_TITLE, title),
            )
        }
    }
}
