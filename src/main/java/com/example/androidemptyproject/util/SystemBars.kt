/*
 * Lets an activity draw behind the system bars, then lets chosen views pad themselves by the bar
 * sizes on the chosen sides.
 */
package com.example.androidemptyproject.util

import android.app.Activity
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

/** 沉浸式状态栏：内容画到系统栏下，再按需给视图补上系统栏的内边距。 */
object SystemBars {
    fun enableEdgeToEdge(activity: Activity) {
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
    }

    fun applySystemBarInsets(
        view: View,
        top: Boolean = true,
        bottom: Boolean = false,
        left: Boolean = false,
        right: Boolean = false,
    ) {
        // The padding is captured once, before the listener is set, so each insets pass adds the
        // bars to the original padding instead of stacking on the last result.
        val start = intArrayOf(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom)
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(
                start[0] + if (left) bars.left else 0,
                start[1] + if (top) bars.top else 0,
                start[2] + if (right) bars.right else 0,
                start[3] + if (bottom) bars.bottom else 0,
            )
            // The insets are returned, not consumed.
            insets
        }
    }
}
