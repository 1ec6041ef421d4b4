package com.example.androidemptyproject.net.api

import okhttp3.MultipartBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * 上传 Retrofit 接口。
 *
 * BASE_URL 以 `.../api/` 结尾，所以 @POST 路径前面**不要**加前导 `/`。
 */
interface UploadApiService {

    /** 单张图片上传（POST child/v1/uploads/image） */
    @Multipart
    @POST("child/v1/uploads/image")
    suspend fun uploadImage(
        @Part file: MultipartBody.Part,
        @Part("baby_id") babyId: String? = null,
    ): ApiResponse<ImageUploadDto>
}
