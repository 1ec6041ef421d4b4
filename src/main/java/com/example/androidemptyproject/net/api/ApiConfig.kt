package com.example.androidemptyproject.net.api

/**
 * 植物养护 API 配置常量集中管理。
 *
 * 切换 baseUrl 只改这里就行，调用方不用感知。
 */
object ApiConfig {

    /**
     * API 根路径。
     */
    const val BASE_URL = "https://api.plantcare.example/api/"

    /**
     * debug / release 两套根路径，由 [currentBaseUrl] 选择。
     */
    const val DEBUG_BASE_URL = "https://api.plantcare.example/api/"
    /**
     * Must end with "/": Retrofit resolves relative paths such as "child/v1/uploads/image" against
     * this root, and without the slash the final "api" segment would be replaced. currentBaseUrl
     * returns either this or DEBUG_BASE_URL, so both need the same trailing-slash form.
     */
    const val RELEASE_BASE_URL = "https://api.plantcare.example/api/"

    /**
     * 鉴权请求头名称。
     */
    const val HEADER_AUTHORIZATION = "Authorization"

    /**
     * Bearer 前缀。
     */
    const val BEARER_PREFIX = "Bearer "

    /**
     * User-Agent 请求头名称。
     */
    const val HEADER_USER_AGENT = "User-Agent"

    /**
     * X-Package-Name 请求头名称。
     */
    const val HEADER_PACKAGE_NAME = "X-Package-Name"

    /**
     * User-Agent 默认值。
     */
    const val USER_AGENT_DEFAULT = "AndroidEmptyProject/1.0 (com.safevault.plantcare; Android)"

    /**
     * 解析当前环境应使用的 baseUrl。
     *
     * @param isDebug 是否为 debug 构建
     */
    fun currentBaseUrl(isDebug: Boolean): String =
        if (isDebug) DEBUG_BASE_URL else RELEASE_BASE_URL

    /** 接口返回成功码（0）—— 兼容入口；推荐使用 [isSuccessV2]。 */
    const val CODE_SUCCESS = 0
    /** 接口返回成功码（1，v2 风格）—— 兼容入口；推荐使用 [isSuccessV2]。 */
    const val CODE_SUCCESS_V2 = 1
    /** HTTP 语义成功码（200）。 */
    const val CODE_HTTP_OK = 200

    /**
     * 服务端返回业务码是否视为成功。
     *
     * **v2 风格 API 统一判定入口**：所有 api 方法、repo 层判定都应改用本函数，
     * 避免散落 `code == 0 || code == 1` 引发的魔法数字问题。
     *
     * 当前生效规则：0 或 1 或 200；null 视为失败。
     */
    fun isSuccessV2(code: Int?) = code == CODE_SUCCESS || code == CODE_SUCCESS_V2 || code == CODE_HTTP_OK

    /**
     * 严格判定：仅 `code == 1` 视为成功；null 视为失败。
     */
    fun isSuccessV2Strict(code: Int?) = code == CODE_SUCCESS_V2

    /** 默认连接超时（秒）。 */
    const val CONNECT_TIMEOUT_SECONDS = 10L

    /** 默认读取超时（秒）。 */
    const val READ_TIMEOUT_SECONDS = 15L

    /** 默认写入超时（秒）。 */
    const val WRITE_TIMEOUT_SECONDS = 15L

    /** 整体调用超时（秒）。 */
    const val CALL_TIMEOUT_SECONDS = 30L
}
