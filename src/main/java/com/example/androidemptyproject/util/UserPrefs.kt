/*
 * Keeps the login token and profile fields from a LoginData in a private preferences file; init
 * must run before any other member. The user counts as logged in when the token is not blank, so
 * clearing the file also logs out.
 */
package com.example.androidemptyproject.util

import android.content.Context
import android.content.SharedPreferences
import com.example.androidemptyproject.net.api.LoginData

/** 登录状态与用户信息（SharedPreferences）。App 启动时 init。 */
object UserPrefs {
    private const val KEY_TOKEN = "token"
    private const val KEY_USER_ID = "user_id"
    private const val KEY_NICKNAME = "nickname"
    private const val KEY_PHONE = "phone"
    private const val KEY_AVATAR = "avatar"

    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.applicationContext.getSharedPreferences("user_prefs", Context.MODE_PRIVATE)
    }

    /**
     * Depends on the token alone, so saving a LoginData with a blank token leaves the user logged
     * out.
     */
    val isLoggedIn: Boolean get() = getToken().isNotBlank()

    /**
     * Missing values read as empty strings, never null, in this getter and the three below.
     */
    fun getToken(): String = prefs.getString(KEY_TOKEN, null).orEmpty()

    fun getNickname(): String = prefs.getString(KEY_NICKNAME, null).orEmpty()

    fun getUserPhone(): String = prefs.getString(KEY_PHONE, null).orEmpty()

    fun getAvatar(): String = prefs.getString(KEY_AVATAR, null).orEmpty()

    fun save(data: LoginData) {
        prefs.edit()
            .putString(KEY_TOKEN, data.token)
            .putLong(KEY_USER_ID, data.userId)
            .putString(KEY_NICKNAME, data.nickname)
            .putString(KEY_PHONE, data.phone)
            .putString(KEY_AVATAR, data.avatar)
            .apply()
    }

    /**
     * Removes every key, the token included, so isLoggedIn turns false.
     */
    fun clear() {
        prefs.edit().clear().apply()
    }

    /** 13812345678 -> 138****5678；不足 7 位原样返回。 */
    fun maskPhone(phone: String): String =
        if (phone.length < 7) phone else phone.take(3) + "****" + phone.takeLast(4)
}
