/*
 * Shows the messages screen, which has no message source and only an empty state; the back button
 * finishes it.
 */
package com.example.androidemptyproject.ui.mine

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.example.androidemptyproject.R

/** 消息：暂无消息来源，只显示空状态。 */
class MessagesActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_messages)
        findViewById<View>(R.id.btn_back).setOnClickListener { finish() }
    }
}
