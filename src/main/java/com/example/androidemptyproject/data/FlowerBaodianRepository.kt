/*
 * Fetches flower-guide articles, categories and planting-calendar rows from
 * FlowerBaodianApiService and turns every ApiResponse into a NetworkResult. Each public method
 * only builds the API call. The shared call helper runs it on Dispatchers.IO, checks the code with
 * ApiConfig.isSuccessV2 and maps thrown exceptions to Failure, so callers branch on Success or
 * Failure instead of catching.
 */
package com.example.androidemptyproject.data

import com.example.androidemptyproject.net.api.ApiConfig
import com.example.androidemptyproject.net.api.ApiResponse
import com.example.androidemptyproject.net.api.FlowerArticleDto
import com.example.androidemptyproject.net.api.FlowerArticlePage
import com.example.androidemptyproject.net.api.FlowerBaodianApiService
import com.example.androidemptyproject.net.api.FlowerCalendarRowDto
import com.example.androidemptyproject.net.api.FlowerCategoryDto
import com.example.androidemptyproject.net.base.NetworkResult
import com.example.androidemptyproject.net.http.NetworkManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 种花宝典数据：文章、栏目、种植日历，统一包成 NetworkResult。 */
class FlowerBaodianRepository {
    /**
     * The service is built lazily on the first request, so the base URL is resolved by
     * NetworkManager at that moment, not when the repository is constructed.
     */
    private val api by lazy { NetworkManager.createService(FlowerBaodianApiService::class.java) }

    /** 按栏目代码（如 "wiki"、"care"）或栏目 id 取文章，最多 size 条。 */
    suspend fun articles(
        category: String? = null,
        categoryId: Int? = null,
        size: Int = 20,
    ): NetworkResult<FlowerArticlePage> = call { api.articles(category, categoryId, size) }

    suspend fun article(id: Int): NetworkResult<FlowerArticleDto> = call { api.article(id) }

    suspend fun categories(module: String): NetworkResult<List<FlowerCategoryDto>> =
        call { api.categories(module) }

    suspend fun calendar(module: String, month: Int, region: String): NetworkResult<List<FlowerCalendarRowDto>> =
        call { api.calendar(module, month, region) }

    /**
     * Success needs both an accepted code and non-null data. For example, an accepted code with
     * null data becomes Failure with the server message, or a fixed fallback text when that
     * message is blank.
     */
    private suspend fun <T> call(block: suspend () -> ApiResponse<T>): NetworkResult<T> =
        withContext(Dispatchers.IO) {
            try {
                val rsp = block()
                val data = rsp.data
                if (ApiConfig.isSuccessV2(rsp.code) && data != null) {
                    NetworkResult.Success(data)
                } else {
                    NetworkResult.Failure(rsp.message.ifBlank { "加载失败" })
                }
            } catch (e: Exception) {
                // A null or blank exception message falls back to a fixed network-error text.
                NetworkResult.Failure(e.message?.ifBlank { null } ?: "网络请求失败")
            }
        }
}
