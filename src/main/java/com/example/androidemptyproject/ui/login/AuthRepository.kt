/*
 * Runs the auth API's send-code and login calls on the IO dispatcher and returns each as a Result
 * whose failure is always an ApiException. A call succeeds only when ApiConfig.isSuccessV2Strict
 * accepts the response code. Otherwise the server code and message go into the exception. Other
 * thrown errors are rewrapped with a message chosen by friendlyMessage.
 */
package com.example.androidemptyproject.ui.login

import com.example.androidemptyproject.config.AppConfig
import com.example.androidemptyproject.net.api.ApiConfig
import com.example.androidemptyproject.net.api.ApiException
import com.example.androidemptyproject.net.api.AuthApiService
import com.example.androidemptyproject.net.api.LoginData
import com.example.androidemptyproject.net.api.LoginReq
import com.example.androidemptyproject.net.api.SendCodeReq
import com.example.androidemptyproject.net.http.NetworkManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AuthRepository {
    private val api = NetworkManager.createService(AuthApiService::class.java)

    suspend fun sendCode(phone: String): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            val rsp = api.sendCode(SendCodeReq(phone, AppConfig.PACKAGE_NAME))
            // A blank server message is replaced by a fixed fallback text, and the server code is
            // kept. Throwing inside recoverCatching keeps the Result a failure.
            if (ApiConfig.isSuccessV2Strict(rsp.code)) Unit else throw ApiException(rsp.code, rsp.message.ifBlank { "发送验证码失败" })
        }.recoverCatching { e ->
            when (e) {
                is ApiException -> throw e
                else -> throw ApiException(e.friendlyMessage())
            }
        }
    }

    suspend fun login(phone: String, code: String): Result<LoginData> = withContext(Dispatchers.IO) {
        runCatching {
            val rsp = api.login(LoginReq(phone, code, AppConfig.PACKAGE_NAME))
            val data = rsp.data
            // A success code with null data still fails, so callers get LoginData only when both
            // hold.
            if (ApiConfig.isSuccessV2Strict(rsp.code) && data != null) data else throw ApiException(rsp.code, rsp.message.ifBlank { "登录失败" })
        }.recoverCatching { e ->
            when (e) {
                is ApiException -> throw e
                else -> throw ApiException(e.friendlyMessage())
            }
        }
    }

    private fun Throwable.friendlyMessage(): String {
        // A null or blank message returns the default network-failure text early.
        val raw = message.orEmpty().ifBlank { return "网络请求失败" }
        // Checks run in order and the first case-insensitive substring match wins, e.g. "Failed to
        // connect to host" maps to the connection-failure text; unmatched messages pass through
        // unchanged.
        return when {
            raw.contains("argument type mismatch", ignoreCase = true) -> "请求参数类型错误"
            raw.contains("connect timed out", ignoreCase = true) -> "网络连接超时"
            raw.contains("Failed to connect", ignoreCase = true) -> "网络连接失败"
            raw.contains("Unable to resolve host", ignoreCase = true) -> "无法解析服务器地址"
            raw.contains("JSON", ignoreCase = true) -> "服务器返回数据异常"
            else -> raw
        }
    }
}
