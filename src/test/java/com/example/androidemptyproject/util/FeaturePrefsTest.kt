package com.example.androidemptyproject.util

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FeaturePrefsTest {
    /** Stores a check-in streak whose last day lies [daysAgo] days back. */
    private fun lastCheckIn(daysAgo: Int, streak: Int) {
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -daysAgo) }
        val key = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.time)
        ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("feature_prefs", Context.MODE_PRIVATE)
            .edit().putInt("checkin_streak", streak).putString("checkin_last_day", key).putStringSet("checkin_days", setOf(key)).commit()
    }

    @Test
    fun streakGoesOnFromYesterdayAndStartsAgainAfterAMissedDay() {
        assertEquals(0, FeaturePrefs.getCheckInStreak())
        lastCheckIn(1, 4)
        assertEquals(4, FeaturePrefs.getCheckInStreak())
        assertEquals(5, FeaturePrefs.performCheckIn())
        assertEquals(5, FeaturePrefs.performCheckIn())
        assertTrue(FeaturePrefs.isCheckedInToday())

        lastCheckIn(2, 9)
        assertEquals(0, FeaturePrefs.getCheckInStreak())
        assertEquals(1, FeaturePrefs.performCheckIn())
        val week = FeaturePrefs.recentCheckInStatus(7)
        assertEquals(listOf(true, false, true), listOf(week[6].checked, week[5].checked, week[4].checked))
        assertTrue(week[6].isToday && week.count { it.isToday } == 1)
    }
}
