/*
 * Two-step verification-code login. The send button asks repo to send a code for the trimmed
 * phone. The login button sends the phone and code, saves the returned data in UserPrefs and
 * finishes with RESULT_OK. Both results are handled with onSuccess and onFailure, and each outcome
 * ends in a toast.
 */
package com.example.androidemptyproject.ui.login

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.example.androidemptyproject.R
import com.example.androidemptyproject.util.UserPrefs
import kotlinx.coroutines.launch

/** 手机号 + 验证码登录。 */
class LoginActivity : AppCompatActivity() {

    /**
     * The repository is created lazily on the first tap, not when the activity starts.
     */
    private val repo by lazy { AuthRepository() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        findViewById<View>(R.id.btn_back).setOnClickListener { finish() }
        val etPhone = findViewById<EditText>(R.id.et_phone)
        val etCode = findViewById<EditText>(R.id.et_code)
        val btnSend = findViewById<TextView>(R.id.btn_send_code)
        val btnLogin = findViewById<TextView>(R.id.btn_login)

        // A failure with a null message shows an empty toast through orEmpty.
        btnSend.setOnClickListener {
            val phone = etPhone.text.toString().trim()
            lifecycleScope.launch {
                repo.sendCode(phone)
                    .onSuccess { toast(getString(R.string.login_code_sent)) }
                    .onFailure { toast(it.message.orEmpty()) }
            }
        }
        btnLogin.setOnClickListener {
            val phone = etPhone.text.toString().trim()
            val code = etCode.text.toString().trim()
            lifecycleScope.launch {
                repo.login(phone, code)
                    .onSuccess { data ->
                        UserPrefs.save(data)
                        toast(getString(R.string.login_success_toast))
                        // RESULT_OK tells a caller that started this screen for a result that the
                        // login succeeded.
                        setResult(RESULT_OK)
                        finish()
                    }
                    .onFailure { toast(it.message.orEmpty()) }
            }
        }
    }

    private fun toast(text: String) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }
}
