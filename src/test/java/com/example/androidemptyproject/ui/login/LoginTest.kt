/*
 * Tests phone-and-code login at three levels. The first test runs the whole flow from the Mine tab
 * through LoginActivity and back. The second calls AuthRepository directly and checks its failure
 * results. The third checks that the screen stays open when the code is rejected. serve routes
 * MockWebServer requests by path: send-code and login get their own JSON and anything else gets an
 * empty item list. It also keeps the body of each request whose path contains auth/, so the sent
 * JSON can be inspected after the flow.
 */
package com.example.androidemptyproject.ui.login

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.example.androidemptyproject.R
import com.example.androidemptyproject.net.api.ApiException
import com.example.androidemptyproject.startServer
import com.example.androidemptyproject.ui.main.MainActivity
import com.example.androidemptyproject.ui.main.MineFragment
import com.example.androidemptyproject.util.UserPrefs
import com.example.androidemptyproject.waitUntil
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private var server: MockWebServer? = null
    /**
     * Only auth request bodies are kept, so feed requests from MainActivity don't mix in.
     */
    private val authBodies = mutableListOf<String>()

    @After
    fun tearDown() {
        server?.shutdown()
    }

    private fun serve(sendCode: String, login: String) {
        server = startServer { r ->
            if (r.path!!.contains("auth/")) authBodies += r.body.readUtf8()
            // The two path suffixes differ, so at most one branch matches and their order doesn't
            // matter.
            when {
                r.path!!.endsWith("auth/send-code") -> sendCode
                r.path!!.endsWith("auth/login") -> login
                else -> """{"code":1,"message":"","data":{"items":[]}}"""
            }
        }
    }

    @Test
    fun loginFromMineSavesUserAndMineShowsIt() {
        serve(
            """{"code":1,"message":"ok","data":null}""",
            """{"code":1,"message":"ok","data":{"token":"t1","user_id":7,"nickname":"花友","phone":"13812345678","avatar":""}}""",
        )
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tab_mine).performClick()
        // The Mine screen appears after the click, so the test waits until its login button
        // exists.
        waitUntil { main.findViewById<View>(R.id.btn_login) != null }
        main.findViewById<View>(R.id.btn_login).performClick()
        // The click only records the start; the test builds LoginActivity itself from that intent
        // so the extras carry over.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, intent.component!!.className)

        val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        login.findViewById<EditText>(R.id.et_phone).setText("13812345678")
        login.findViewById<TextView>(R.id.btn_send_code).performClick()
        // Sending the code completes asynchronously; the success toast marks that the reply has
        // arrived.
        waitUntil { ShadowToast.getTextOfLatestToast() == login.getString(R.string.login_code_sent) }
        login.findViewById<EditText>(R.id.et_code).setText("123456")
        login.findViewById<TextView>(R.id.btn_login).performClick()
        // A successful login is expected to finish LoginActivity.
        waitUntil { login.isFinishing }
        val sent = authBodies.joinToString()
        // The body must carry the code as a JSON string along with the identifier string the test
        // expects; sent is the assertion message, so a failure prints what was actually sent.
        assertTrue(sent, sent.contains("\"code\":\"123456\"") && sent.contains("com.safevault.plantcare"))
        assertEquals("t1", UserPrefs.getToken())

        // Tapping the tab again makes MainActivity show MineFragment anew, which then reads the
        // saved user.
        main.findViewById<View>(R.id.tab_mine).performClick()
        waitUntil { main.supportFragmentManager.findFragmentById(R.id.fragment_container) is MineFragment }
        assertEquals("花友", main.findViewById<TextView>(R.id.tv_nickname).text.toString())
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.content_logged_in).visibility)
        // A fresh login with no care history shows level 1.
        assertEquals("Lv.1", main.findViewById<TextView>(R.id.tv_level).text.toString())
    }

    @Test
    fun failuresCarryTheServerMessageOrTheFallback() = runBlocking {
        serve(
            """{"code":400,"message":"验证码错误","data":null}""",
            """{"code":1,"message":" ","data":null}""",
        )
        // A non-success code becomes an ApiException carrying the server's code and message.
        val wrong = AuthRepository().sendCode("13812345678").exceptionOrNull() as ApiException
        assertEquals(400, wrong.code)
        assertEquals("验证码错误", wrong.message)
        // A success code without data is still a failure, with the fixed text for a blank message.
        assertEquals("登录失败", AuthRepository().login("13812345678", "1").exceptionOrNull()!!.message)

        // After shutdown the request can't connect, so the error has no code and the fixed network
        // message.
        server!!.shutdown()
        val offline = AuthRepository().login("13812345678", "1").exceptionOrNull() as ApiException
        assertEquals(null, offline.code)
        assertEquals("网络连接失败", offline.message)
    }

    @Test
    fun wrongCodeShowsTheServerMessageAndStays() {
        serve("""{"code":1,"message":"ok","data":null}""", """{"code":400,"message":"验证码错误","data":null}""")
        // Built without an intent and without tapping send-code; the login request alone triggers
        // the rejection.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.et_phone).setText("13812345678")
        login.findViewById<EditText>(R.id.et_code).setText("000000")
        login.findViewById<TextView>(R.id.btn_login).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        // A rejection must neither finish the screen nor store a login.
        assertTrue(!login.isFinishing && !UserPrefs.isLoggedIn)
    }
}
