/*
 * Retrofit declarations for verification-code login. send-code posts the phone and package name,
 * and login posts those plus the code and returns LoginData inside ApiResponse. Gson takes the
 * JSON field names from @SerializedName.
 */
package com.example.androidemptyproject.net.api

import com.google.gson.annotations.SerializedName
import retrofit2.http.Body
import retrofit2.http.POST

data class SendCodeReq(
    @SerializedName("phone") val phone: String,
    @SerializedName("package_name") val packageName: String,
)

data class LoginReq(
    @SerializedName("phone") val phone: String,
    @SerializedName("code") val code: String,
    @SerializedName("package_name") val packageName: String,
)

/** 登录接口（验证码登录）。 */
interface AuthApiService {
    @POST("child/v1/auth/send-code")
    suspend fun sendCode(@Body req: SendCodeReq): ApiResponse<Any>

    @POST("child/v1/auth/login")
    suspend fun login(@Body req: LoginReq): ApiResponse<LoginData>
}
