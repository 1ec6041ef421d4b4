/*
 * Stores one checked flag per plant id in a private preferences file, keyed by the id as a string;
 * init must run before either accessor, or the lateinit prefs throws.
 */
package com.example.androidemptyproject.util

import android.content.Context
import android.content.SharedPreferences

/** 养护清单的勾选状态（按植物 id）。 */
object CareChecklistPrefs {
    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.applicationContext.getSharedPreferences("care_checklist", Context.MODE_PRIVATE)
    }

    fun isChecked(plantId: Long): Boolean = prefs.getBoolean(plantId.toString(), false)

    fun setChecked(plantId: Long, checked: Boolean) {
        prefs.edit().putBoolean(plantId.toString(), checked).apply()
    }
}
