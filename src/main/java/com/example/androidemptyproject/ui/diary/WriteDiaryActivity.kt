/*
 * Screen for writing a titled diary entry. On save it trims both fields, requires a non-empty
 * title, stores the entry through LocalDataRepository in a coroutine, then shows a toast and
 * closes.
 */
package com.example.androidemptyproject.ui.diary

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.example.androidemptyproject.R
import com.example.androidemptyproject.data.local.DiaryEntity
import com.example.androidemptyproject.data.local.LocalDataRepository
import kotlinx.coroutines.launch

/**
 * 本地日记写入：标题 + 正文。
 */
class WriteDiaryActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_write_diary)

        findViewById<View>(R.id.btn_back).setOnClickListener { finish() }
        val repo = LocalDataRepository(this)
        findViewById<TextView>(R.id.btn_save).setOnClickListener {
            val title = findViewById<EditText>(R.id.et_title).text.toString().trim()
            val content = findViewById<EditText>(R.id.et_content).text.toString().trim()
            // Only the title is required. An empty body is saved as an empty string.
            if (title.isEmpty()) {
                Toast.makeText(this, "请填写标题", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Disabling the button before the coroutine starts keeps repeated taps from saving
            // duplicate entries while the insert runs.
            it.isEnabled = false
            // The toast and finish run only after addDiary returns, and the button stays disabled
            // until then.
            lifecycleScope.launch {
                repo.addDiary(DiaryEntity(title = title, content = content))
                Toast.makeText(this@WriteDiaryActivity, "已发布到本地日记", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }
}
