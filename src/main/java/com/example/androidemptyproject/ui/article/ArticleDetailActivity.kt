/*
 * Shows one flower-guide article whose id arrives as an intent extra set by start. onCreate
 * fetches the article through FlowerBaodianRepository in lifecycleScope. On success it sets the
 * title and loads the content into the WebView after HtmlThemeHelper wraps it; on failure it shows
 * the message in tv_error. The progress bar stays visible for the length of the request.
 */
package com.example.androidemptyproject.ui.article

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.example.androidemptyproject.R
import com.example.androidemptyproject.data.FlowerBaodianRepository
import com.example.androidemptyproject.net.base.NetworkResult
import com.example.androidemptyproject.util.HtmlThemeHelper
import kotlinx.coroutines.launch

/** 文章详情：标题 + 按 App 配色包装的正文。 */
class ArticleDetailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article_detail)
        findViewById<View>(R.id.btn_back).setOnClickListener { finish() }
        val title = findViewById<TextView>(R.id.tv_title)
        val web = findViewById<WebView>(R.id.web_content)
        val error = findViewById<TextView>(R.id.tv_error)
        val progress = findViewById<ProgressBar>(R.id.progress)
        // Without the extra the id is 0, and that value is still sent in the request.
        val id = intent.getIntExtra(EXTRA_ID, 0)

        lifecycleScope.launch {
            progress.visibility = View.VISIBLE
            when (val r = FlowerBaodianRepository().article(id)) {
                is NetworkResult.Success -> {
                    title.text = r.data.title
                    // Null content, as in list-style articles, becomes an empty body before it is
                    // wrapped.
                    val html = HtmlThemeHelper.wrapArticleHtml(this@ArticleDetailActivity, r.data.content.orEmpty())
                    web.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
                }
                is NetworkResult.Failure -> {
                    error.text = r.message
                    error.visibility = View.VISIBLE
                }
            }
            progress.visibility = View.GONE
        }
    }

    companion object {
        private const val EXTRA_ID = "article_id"

        /**
         * EXTRA_ID is private, so this method is the only place that writes the key onCreate
         * reads.
         */
        fun start(context: Context, id: Int) {
            context.startActivity(Intent(context, ArticleDetailActivity::class.java).putExtra(EXTRA_ID, id))
        }
    }
}
