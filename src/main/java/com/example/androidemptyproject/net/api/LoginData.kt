package com.example.androidemptyproject.net.api

import com.google.gson.annotations.SerializedName

/** 登录成功返回的令牌与用户信息，由 UserPrefs 保存。 */
data class LoginData(
    @SerializedName("token") val token: String = "",
    @SerializedName("user_id") val userId: Long = 0,
    @SerializedName("nickname") val nickname: String? = null,
    @SerializedName("phone") val phone: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
)
