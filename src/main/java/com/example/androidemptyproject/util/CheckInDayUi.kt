package com.example.androidemptyproject.util

/** 签到条的一天：星期、日期、是否已签、是否今天。 */
data class CheckInDayUi(
    val weekLabel: String,
    val labelDate: String,
    val checked: Boolean,
    val isToday: Boolean,
)
