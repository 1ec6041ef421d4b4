/*
 * Uploads a local image as a multipart "file" part and returns the server URL as a Result. Both
 * upload paths check login first, run on the IO dispatcher, and share one lazily created upload
 * service. upload reads a Uri, falling back to the Uri's raw path, and derives the MIME type and
 * file name; uploadFile sends a File as image/jpeg. A response counts as success only when
 * isSuccessV2 accepts its code and the URL is non-blank; otherwise the server message, or a
 * default, becomes the failure.
 */
package com.example.androidemptyproject.util

import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import com.example.androidemptyproject.net.api.ApiConfig
import com.example.androidemptyproject.net.api.UploadApiService
import com.example.androidemptyproject.net.http.NetworkManager
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 本地图片 Uri -> 服务器 URL 上传助手。
 *
 * 注意事项：
 * - 通过 NetworkManager 创建的同一个上传服务发起请求。
 * - 通过 content:// / file:// 读取本地图片，读取失败时再按 Uri 的路径
 *   直接读取文件兜底。
 */
object ImageUploader {

    /**
     * Created on first use, then reused by both upload methods.
     */
    private val api: UploadApiService by lazy {
        NetworkManager.createService(UploadApiService::class.java)
    }

    /**
     * 未登录时直接返回 AuthRequiredException。
     * @return 成功时为图片 URL，失败时为错误。
     */
    suspend fun upload(resolver: ContentResolver, uri: Uri): Result<String> =
        withContext(Dispatchers.IO) {
            // Checked before any file access, so callers that are not logged in get
            // AuthRequiredException without any I/O.
            if (!UserPrefs.isLoggedIn) {
                return@withContext Result.failure(AuthRequiredException())
            }
            // readBytes returns null on an exception or a null stream, which triggers the path
            // fallback; if both return null, a read failure is returned.
            val bytes = readBytes(resolver, uri)
                ?: readBytesFromPath(uri)
                ?: return@withContext Result.failure(IllegalStateException("读取图片失败，请重新选择"))
            // A readable but zero-length source is rejected with its own message rather than being
            // uploaded empty.
            if (bytes.isEmpty()) {
                return@withContext Result.failure(IllegalStateException("图片内容为空，请重新选择"))
            }

            val mime = resolveMimeType(resolver, uri)
            val fileName = resolveFileName(resolver, uri)
            // Network exceptions and the error() thrown below are both turned into Result.failure.
            runCatching {
                val body = bytes.toRequestBody(mime.toMediaTypeOrNull())
                val part = MultipartBody.Part.createFormData("file", fileName, body)
                val resp = api.uploadImage(part, null)
                resp.data?.url
                    ?.takeIf { ApiConfig.isSuccessV2(resp.code) && it.isNotBlank() }
                    ?: error(resp.message.ifBlank { "上传失败" })
            }
        }

    /**
     * 从本地路径文件上传
     * @param localFile 本地图片文件
     * @return 成功时为图片 URL，失败时为错误
     */
    suspend fun uploadFile(localFile: File): Result<String> = withContext(Dispatchers.IO) {
        if (!UserPrefs.isLoggedIn) {
            return@withContext Result.failure(AuthRequiredException())
        }
        
        if (!localFile.exists()) {
            return@withContext Result.failure(IllegalStateException("本地图片不存在"))
        }
        
        // Any read exception is returned as the failure unchanged.
        val bytes = runCatching { localFile.readBytes() }.getOrElse { return@withContext Result.failure(it) }
        val part = MultipartBody.Part.createFormData(
            "file",
            localFile.name,
            bytes.toRequestBody("image/jpeg".toMediaTypeOrNull())
        )
        
        runCatching {
            val resp = api.uploadImage(part, null)
            resp.data?.url
                ?.takeIf { ApiConfig.isSuccessV2(resp.code) && it.isNotBlank() }
                ?: error(resp.message.ifBlank { "上传失败" })
        }
    }

    private fun readBytesFromPath(uri: Uri): ByteArray? {
        val path = uri.path ?: return null
        return runCatching { File(path).readBytes() }.getOrNull()
    }

    private fun readBytes(resolver: ContentResolver, uri: Uri): ByteArray? {
        return try {
            // A file Uri with a null path throws at the !!, which the catch below turns into null,
            // so upload then tries readBytesFromPath.
            when (uri.scheme) {
                "file" -> File(uri.path!!).readBytes()
                else -> resolver.openInputStream(uri)?.use { it.readBytes() }
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The resolver's type wins when it is non-blank; otherwise the extension is looked up, and a
     * missing or unknown extension falls back to image/jpeg, e.g. ".../a.PNG" with no type gives
     * "png" and then "image/png".
     */
    private fun resolveMimeType(resolver: ContentResolver, uri: Uri): String {
        resolver.getType(uri)?.let { mime ->
            if (mime.isNotBlank()) return mime
        }
        val ext = extensionOf(uri).lowercase()
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext) ?: "image/jpeg"
    }

    private fun resolveFileName(resolver: ContentResolver, uri: Uri): String {
        // 尝试通过 content resolver 读取显示名，获取不到就用随机名兜底，并补上扩展名
        val displayName = queryDisplayName(resolver, uri)
        // A random name keeps each upload distinct when the provider gives no display name.
        val base = if (displayName.isNullOrBlank()) "image_${UUID.randomUUID()}" else displayName
        val ext = extensionOf(uri)
        // The name is kept when it already ends with the Uri's extension, ignoring case, or when
        // the Uri has none and the name has its own. Otherwise that extension is appended, or
        // "jpg" when there is none. For example, "IMG_1.JPG" with ext "jpg" and "a.png" with no
        // ext stay as they are, and "IMG_1" with no ext becomes "IMG_1.jpg".
        return if (ext.isNotEmpty() && base.endsWith(".$ext", ignoreCase = true)) {
            base
        } else if (ext.isEmpty() && base.substringAfterLast('.', "").isNotEmpty()) {
            base
        } else "$base.${ext.ifEmpty { "jpg" }}"
    }

    /**
     * Returns the text after the last dot of the last path segment: "IMG.1.jpg" gives "jpg", while
     * "photo." and "photo" give "".
     */
    private fun extensionOf(uri: Uri): String {
        val last = uri.lastPathSegment ?: ""
        val dot = last.lastIndexOf('.')
        return if (dot in 0 until last.length - 1) last.substring(dot + 1) else ""
    }

    private fun queryDisplayName(resolver: ContentResolver, uri: Uri): String? = try {
        resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { c ->
            val idx = c.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            // A missing column gives index -1 and an empty cursor fails moveToFirst; both yield
            // null, as does any query exception.
            if (idx >= 0 && c.moveToFirst()) c.getString(idx) else null
        }
    } catch (_: Exception) {
        null
    }
}
