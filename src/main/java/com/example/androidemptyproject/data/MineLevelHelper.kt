package com.example.androidemptyproject.data

/** 我的等级：从 1 级起，连续签到每 7 天、每养 3 株、每 10 条养护记录各升 1 级。 */
object MineLevelHelper {
    fun computeLevel(streak: Int, plantCount: Int, careCount: Int): Int =
        1 + streak.coerceAtLeast(0) / 7 + plantCount.coerceAtLeast(0) / 3 + careCount.coerceAtLeast(0) / 10
}
