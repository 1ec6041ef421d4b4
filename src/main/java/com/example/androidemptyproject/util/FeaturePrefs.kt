/*
 * Tracks daily check-ins in private preferences: a streak count, the last check-in day, and the
 * set of all days checked in, all stored as yyyy-MM-dd keys. performCheckIn writes all three
 * together. The readers treat the streak as broken once the last day is older than yesterday. init
 * must run first.
 */
package com.example.androidemptyproject.util

import android.content.Context
import android.content.SharedPreferences
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** 每日签到：连续天数与签到过的日期。 */
object FeaturePrefs {
    private const val KEY_STREAK = "checkin_streak"
    private const val KEY_LAST_DAY = "checkin_last_day"
    private const val KEY_DAYS = "checkin_days"
    private val WEEK_LABELS = arrayOf("日", "一", "二", "三", "四", "五", "六")

    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.applicationContext.getSharedPreferences("feature_prefs", Context.MODE_PRIVATE)
    }

    /**
     * Locale.US keeps the key's digits in ASCII whatever the device locale, so stored and compared
     * keys use the same form.
     */
    private fun dayKey(cal: Calendar): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.US).format(cal.time)

    private fun today(): Calendar = Calendar.getInstance()

    /** 昨天或今天签过才算连续；中断后为 0。 */
    fun getCheckInStreak(): Int {
        val last = prefs.getString(KEY_LAST_DAY, null) ?: return 0
        val yesterday = today().apply { add(Calendar.DAY_OF_YEAR, -1) }
        // Example: a stored streak of 5 whose last day was two days ago reads as 0.
        return if (last == dayKey(today()) || last == dayKey(yesterday)) prefs.getInt(KEY_STREAK, 0) else 0
    }

    fun isCheckedInToday(): Boolean = prefs.getString(KEY_LAST_DAY, null) == dayKey(today())

    /** 签到今天并返回新的连续天数；漏签一天则从 1 重新开始。 */
    fun performCheckIn(): Int {
        // A second call on the same day writes nothing and returns the current streak.
        if (isCheckedInToday()) return getCheckInStreak()
        // A broken streak reads as 0, so a missed day restarts the count at 1.
        val streak = getCheckInStreak() + 1
        val todayKey = dayKey(today())
        val days = prefs.getStringSet(KEY_DAYS, emptySet()).orEmpty() + todayKey
        prefs.edit()
            .putInt(KEY_STREAK, streak)
            .putString(KEY_LAST_DAY, todayKey)
            .putStringSet(KEY_DAYS, days)
            .apply()
        return streak
    }

    /** 以今天结尾的最近 days 天。 */
    fun recentCheckInStatus(days: Int): List<CheckInDayUi> {
        val checkedDays = prefs.getStringSet(KEY_DAYS, emptySet()).orEmpty()
        val dateFmt = SimpleDateFormat("M/d", Locale.CHINA)
        return (days - 1 downTo 0).map { back ->
            val cal = today().apply { add(Calendar.DAY_OF_YEAR, -back) }
            // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 indexes WEEK_LABELS, which
            // starts at Sunday.
            CheckInDayUi(
                weekLabel = WEEK_LABELS[cal.get(Calendar.DAY_OF_WEEK) - 1],
                labelDate = dateFmt.format(Date(cal.timeInMillis)),
                checked = dayKey(cal) in checkedDays,
                isToday = back == 0,
            )
        }
    }
}
