/*
 * Exception carrying an optional server code; the one-argument constructor leaves code null.
 */
package com.example.androidemptyproject.net.api

/** 业务失败：带服务端 code（网络等本地错误时为 null）与可读信息。 */
class ApiException(val code: Int?, message: String) : Exception(message) {
    constructor(message: String) : this(null, message)
}
