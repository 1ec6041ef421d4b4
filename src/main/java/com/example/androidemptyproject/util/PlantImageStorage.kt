/*
 * Copies the content behind a URI into a new, uniquely named .jpg under filesDir/images and
 * returns its absolute path; a stream that can't be opened or any thrown exception gives null.
 */
package com.example.androidemptyproject.util

import android.content.Context
import android.net.Uri
import java.io.File

/** 把选中的图片复制到 App 私有目录，返回文件路径；读不到返回 null。 */
object PlantImageStorage {
    fun persistImage(context: Context, uri: Uri): String? = runCatching {
        val dir = File(context.filesDir, "images").apply { mkdirs() }
        val input = context.contentResolver.openInputStream(uri) ?: return null
        val file = File.createTempFile("img_", ".jpg", dir)
        input.use { src -> file.outputStream().use { src.copyTo(it) } }
        file.absolutePath
    }.getOrNull()
}
