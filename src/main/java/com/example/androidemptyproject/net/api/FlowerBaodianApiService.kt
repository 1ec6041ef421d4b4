/*
 * Retrofit GET endpoints used by FlowerBaodianRepository, each resolved against NetworkManager's
 * base URL and wrapped in ApiResponse.
 */
package com.example.androidemptyproject.net.api

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** 种花宝典：文章、栏目与种植日历。 */
interface FlowerBaodianApiService {
    @GET("child/v1/flower/articles")
    suspend fun articles(
        @Query("category") category: String?,
        @Query("category_id") categoryId: Int?,
        @Query("size") size: Int,
    ): ApiResponse<FlowerArticlePage>

    @GET("child/v1/flower/articles/{id}")
    suspend fun article(@Path("id") id: Int): ApiResponse<FlowerArticleDto>

    @GET("child/v1/flower/categories")
    suspend fun categories(@Query("module") module: String): ApiResponse<List<FlowerCategoryDto>>

    @GET("child/v1/flower/calendar")
    suspend fun calendar(
        @Query("module") module: String,
        @Query("month") month: Int,
        @Query("region") region: String,
    ): ApiResponse<List<FlowerCalendarRowDto>>
}
