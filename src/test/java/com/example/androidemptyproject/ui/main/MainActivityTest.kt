/*
 * Checks MainActivity's bottom navigation. The activity starts on HomeFragment, and each tab click
 * replaces the fragment in fragment_container with the matching screen; the test ends back on home
 * with the banner showing. A MockWebServer started before each test answers every request with an
 * empty item list, so any screen that loads data gets a valid reply.
 */
package com.example.androidemptyproject.ui.main

import android.view.View
import com.example.androidemptyproject.R
import com.example.androidemptyproject.startServer
import com.example.androidemptyproject.ui.baodian.BaodianFragment
import com.example.androidemptyproject.ui.discover.DiscoverFragment
import com.example.androidemptyproject.waitUntil
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var server: MockWebServer

    @Before
    fun setUp() {
        server = startServer { """{"code":1,"message":"","data":{"items":[]}}""" }
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun startsOnHomeAndEachTabShowsItsScreen() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Re-reads the container on every call, because fragment transactions finish after the
        // click returns.
        fun current() = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)
        waitUntil { current() is HomeFragment }

        activity.findViewById<View>(R.id.tab_discover).performClick()
        waitUntil { current() is DiscoverFragment }
        activity.findViewById<View>(R.id.tab_category).performClick()
        waitUntil { current() is BaodianFragment }
        activity.findViewById<View>(R.id.tab_mine).performClick()
        // For Mine, the test also waits until its view is inflated far enough to contain
        // tv_nickname.
        waitUntil { current() is MineFragment && current()?.view?.findViewById<View>(R.id.tv_nickname) != null }
        activity.findViewById<View>(R.id.tab_home).performClick()
        waitUntil { current() is HomeFragment }
        // isShown is true only when the banner and all its ancestors are visible, so this proves
        // home is really on screen again.
        assertTrue(activity.findViewById<View>(R.id.banner_card).isShown)
    }
}
