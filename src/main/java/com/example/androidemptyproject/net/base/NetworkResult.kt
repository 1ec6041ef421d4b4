/*
 * Sealed result type. Failure is a NetworkResult<Nothing>, which the covariant out T lets stand in
 * for any NetworkResult<T>.
 */
package com.example.androidemptyproject.net.base

/** 网络请求结果：成功带数据，失败带可读信息。 */
sealed class NetworkResult<out T> {
    data class Success<T>(val data: T) : NetworkResult<T>()
    data class Failure(val message: String) : NetworkResult<Nothing>()
}
