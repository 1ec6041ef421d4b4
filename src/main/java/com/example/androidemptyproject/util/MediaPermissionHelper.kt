/*
 * Chooses the image-read permission for the running Android version and checks it, and the camera
 * permission, against the given context.
 */
package com.example.androidemptyproject.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

/** 相册与相机权限（按系统版本）。 */
object MediaPermissionHelper {
    /**
     * From Android 13 (TIRAMISU) image access uses READ_MEDIA_IMAGES; older versions use
     * READ_EXTERNAL_STORAGE.
     */
    fun galleryPermissions(): Array<String> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
    } else {
        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    fun hasGalleryAccess(ctx: Context): Boolean = galleryPermissions().all {
        ContextCompat.checkSelfPermission(ctx, it) == PackageManager.PERMISSION_GRANTED
    }

    fun hasCameraAccess(ctx: Context): Boolean =
        ContextCompat.checkSelfPermission(ctx, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
}
