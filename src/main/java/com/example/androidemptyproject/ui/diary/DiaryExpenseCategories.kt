/*
 * Holds the fixed list of expense categories, each pairing the key stored with an entry with a
 * string resource for its label, and maps a stored key back to that label.
 */
package com.example.androidemptyproject.ui.diary

import androidx.annotation.StringRes
import com.example.androidemptyproject.R

/**
 * 种花支出可选类别（本地 key）。
 */
object DiaryExpenseCategories {
    data class Category(val key: String, @StringRes val labelRes: Int)

    val all = listOf(
        Category("soil", R.string.expense_cat_soil),
        Category("seedling", R.string.expense_cat_seedling),
        Category("pot", R.string.expense_cat_pot),
        Category("nutrient", R.string.expense_cat_nutrient),
        Category("other", R.string.expense_cat_other),
    )

    /**
     * A null or unlisted key falls back to the "other" label, so "fertilizer" yields
     * R.string.expense_cat_other.
     */
    @StringRes
    fun labelResForKey(key: String?): Int = all.find { it.key == key }?.labelRes ?: R.string.expense_cat_other
}
