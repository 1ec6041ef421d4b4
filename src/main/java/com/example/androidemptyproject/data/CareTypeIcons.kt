/*
 * Maps a plant category key to an emoji for display, with fallbacks for blank and unknown keys.
 */
package com.example.androidemptyproject.data

/** 按分类键返回对应的 Emoji */
object CareTypeIcons {
    fun emoji(parentTypeKey: String?): String {
        // Surrounding spaces are trimmed, so " bulb " gives 🌷. A null, empty or all-space key gets
        // 🌿.
        val key = parentTypeKey?.trim().orEmpty()
        if (key.isEmpty()) return "🌿"
        // Matching is case-sensitive, so "Woody" falls to 🪴.
        return when (key) {
            "woody" -> "🌳"
            "perennial" -> "🌸"
            "bulb" -> "🌷"
            "foliage" -> "🍃"
            "annual" -> "🌼"
            "succulent" -> "🌵"
            "vegetable" -> "🥬"
            "orchid" -> "💮"
            "aquatic" -> "💧"
            "fern" -> "🌿"
            else -> "🪴"
        }
    }
}
