package com.example.androidemptyproject.net.api

import com.google.gson.annotations.SerializedName

/**
 * 图片上传响应 DTO —— POST `child/v1/uploads/image`。
 */
data class ImageUploadDto(
    @SerializedName("url") val url: String = "",
    @SerializedName("width") val width: Int = 0,
    @SerializedName("height") val height: Int = 0,
    @SerializedName("size") val size: Int = 0,
    @SerializedName("mime_type") val mimeType: String = "",
)
