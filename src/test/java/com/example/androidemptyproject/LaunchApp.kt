package com.example.androidemptyproject

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.example.androidemptyproject.ui.main.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app in its host: Robolectric creates MainActivity (the manifest's LAUNCHER) against the
 * server that -Dplantcare.baseUrl names, waits for the home screen to load, and prints what it shows.
 * Not part of the test run (its name does not end in Test); README gives the command.
 */
@RunWith(RobolectricTestRunner::class)
class LaunchApp {
    @Test
    fun launch() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val end = System.currentTimeMillis() + 3_000
        waitUntil { System.currentTimeMillis() > end }
        fun dump(v: View, depth: Int) {
            if (!v.isShown) return
            if (v is TextView && v.text.isNotBlank()) println("  ".repeat(depth) + v.text)
            if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
        }
        dump(activity.window.decorView, 0)
    }
}
