/*
 * Builds Retrofit services over one shared OkHttpClient. Its interceptor adds user-agent and
 * package-name headers to each request, plus a bearer Authorization header whenever UserPrefs
 * holds a non-blank token.
 */
package com.example.androidemptyproject.net.http

import com.example.androidemptyproject.config.AppConfig
import com.example.androidemptyproject.net.api.ApiConfig
import com.example.androidemptyproject.util.UserPrefs
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit 服务工厂。根路径取 ApiConfig.currentBaseUrl，
 * 系统属性 plantcare.baseUrl 非空时改用它（指向本机的服务替身）。
 */
object NetworkManager {
    private const val BASE_URL_PROPERTY = "plantcare.baseUrl"

    /**
     * The client is created once on first use and shared by every service; its four timeouts come
     * from ApiConfig.
     */
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(ApiConfig.CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(ApiConfig.READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(ApiConfig.WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .callTimeout(ApiConfig.CALL_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val builder = chain.request().newBuilder()
                    .header(ApiConfig.HEADER_USER_AGENT, ApiConfig.USER_AGENT_DEFAULT)
                    .header(ApiConfig.HEADER_PACKAGE_NAME, AppConfig.PACKAGE_NAME)
                // The token is read on every request rather than when the client is built, so a
                // saved login takes effect on the next call without rebuilding anything.
                val token = UserPrefs.getToken()
                if (token.isNotBlank()) {
                    builder.header(ApiConfig.HEADER_AUTHORIZATION, ApiConfig.BEARER_PREFIX + token)
                }
                chain.proceed(builder.build())
            }
            .build()
    }

    /**
     * The system property wins only when it is non-blank; otherwise
     * ApiConfig.currentBaseUrl(false) is used.
     */
    private fun baseUrl(): String =
        System.getProperty(BASE_URL_PROPERTY)?.takeIf { it.isNotBlank() }
            ?: ApiConfig.currentBaseUrl(false)

    /**
     * Each call builds a new Retrofit with the base URL resolved at that moment, so a service
     * keeps the URL it was created with.
     */
    fun <T> createService(service: Class<T>): T = Retrofit.Builder()
        .baseUrl(baseUrl())
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(service)
}
