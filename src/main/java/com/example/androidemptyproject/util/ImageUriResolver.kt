package com.example.androidemptyproject.util

import android.net.Uri
import java.io.File

/**
 * 图片地址解析：
 * - 远程图片返回 http(s) 地址
 * - 本地已存在的文件路径自动补成 file://
 *
 * 解析顺序：
 * 1. 远程 URL（网络可访问的完整地址）
 * 2. 本地地址
 */
object ImageUriResolver {

    /**
     * 将远程地址和本地地址统一解析为可加载的图片地址。
     *
     * @param remoteUrl 远程 URL（优先使用）
     * @param localPath 本地文件路径或 content:// 地址
     * @return 解析后的图片地址，本地地址为空时返回 null
     */
    fun resolve(remoteUrl: String?, localPath: String?): String? {
        // 优先使用远程 URL（完整的网络地址）
        if (remoteUrl != null && remoteUrl.startsWith("http")) {
            // This is only a prefix check, so https addresses pass too.
            return remoteUrl
        }
        // 兜底使用本地 URI
        return resolveLocal(localPath)
    }

    /**
     * 将本地图片地址统一转换为可被大多数图片库直接消费的地址。
     *
     * - 远程 URL：返回原地址
     * - content:// / file://：返回原地址
     * - /storage/... 等真实文件路径：文件存在时转成 file://，否则返回原路径
     */
    fun resolveLocal(localPath: String?): String? {
        val value = localPath?.trim().orEmpty()
        // Null, empty or whitespace-only input resolves to null.
        if (value.isEmpty()) return null
        if (value.startsWith("http")) return value

        return when {
            value.startsWith("content://") -> value
            value.startsWith("file://") -> value
            else -> {
                val file = File(value)
                if (file.exists()) Uri.fromFile(file).toString() else value
            }
        }
    }
}
