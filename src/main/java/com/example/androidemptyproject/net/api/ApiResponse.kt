package com.example.androidemptyproject.net.api

import com.google.gson.annotations.SerializedName

/** 服务端统一返回结构：code / message / data。 */
data class ApiResponse<T>(
    @SerializedName("code") val code: Int = 0,
    @SerializedName("message") val message: String = "",
    @SerializedName("data") val data: T? = null,
)
