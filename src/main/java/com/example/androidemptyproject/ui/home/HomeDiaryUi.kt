/*
 * Maps a home style string to the diary home's first sub-tab and feed module, and sets which
 * optional rows of an inflated home layout are visible. defaultSubTab returns 2 for the ten listed
 * diary styles and 0 for any other style. feedModuleForSubTab turns 0 into "wiki" and any other
 * index into "care", so a diary style ends up on "care". applyShell first hides a fixed set of
 * views, then shows only the ones the given style needs, so the rows it resets do not carry over
 * from an earlier style.
 */
package com.example.androidemptyproject.ui.home

import android.view.View
import com.example.androidemptyproject.R

object HomeDiaryUi {

    /**
     * Only 0 selects "wiki"; 2 from defaultSubTab, or any other index, selects "care".
     */
    fun feedModuleForSubTab(subTab: Int): String = if (subTab == 0) "wiki" else "care"

    /**
     * Unknown or misspelled styles fall to 0; "diary_ttb_hub" is not listed, so it also starts on
     * tab 0.
     */
    fun defaultSubTab(homeStyle: String): Int = when (homeStyle) {
        "diary_excerpt", "diary_mood", "diary_tag_chips",
        "diary_by_plant", "diary_timeline", "diary_week_chips", "diary_solar",
        "diary_split_axis", "diary_split_panel", "diary_tag_search",
        -> 2
        else -> 0
    }

    fun applyShell(view: View, homeStyle: String) {
        val subTabRow = view.findViewById<View>(R.id.sub_tab_row)
        val subTabScroll = view.findViewById<View>(R.id.sub_tab_scroll)
        val moodRow = view.findViewById<View>(R.id.home_mood_row)
        val weekRow = view.findViewById<View>(R.id.home_week_chip_row)
        val tagRow = view.findViewById<View>(R.id.home_tag_chip_row)
        val dateRow = view.findViewById<View>(R.id.home_date_chip_row)
        // The date chip row's parent is used as its scroll container; if that parent is not a
        // View, dateScroll is null and only the row itself is toggled.
        val dateScroll = dateRow?.parent as? View
        val solarTv = view.findViewById<View>(R.id.tv_home_solar)
        val splitContainer = view.findViewById<View>(R.id.home_diary_split)
        val btnSearch = view.findViewById<View>(R.id.btn_expand_search)
        val searchBox = view.findViewById<View>(R.id.et_diary_search)

        // Null entries are skipped, so ids that are missing from a layout variant cause no crash.
        fun hide(vararg views: View?) { views.forEach { it?.visibility = View.GONE } }

        // The sub-tab row, its scroll, the date row and its scroll are not reset here, so they
        // keep their current visibility unless a branch below sets them.
        hide(moodRow, weekRow, tagRow, splitContainer,
            solarTv, btnSearch, searchBox)

        when (homeStyle) {
            "diary_ttb_hub" -> {
                subTabScroll?.visibility = View.VISIBLE
                subTabRow?.visibility = View.VISIBLE
                splitContainer?.visibility = View.GONE
                view.findViewById<View>(R.id.tv_feed_hint)?.visibility = View.VISIBLE
            }
            "diary_mood" -> {
                subTabRow?.visibility = View.GONE
                moodRow?.visibility = View.VISIBLE
            }
            "diary_week_chips" -> {
                subTabRow?.visibility = View.GONE
                weekRow?.visibility = View.VISIBLE
            }
            "diary_tag_chips" -> {
                subTabRow?.visibility = View.GONE
                tagRow?.visibility = View.VISIBLE
            }
            "diary_tag_search" -> {
                subTabRow?.visibility = View.GONE
                tagRow?.visibility = View.VISIBLE
                btnSearch?.visibility = View.VISIBLE
            }
            "diary_timeline" -> {
                subTabRow?.visibility = View.GONE
                dateRow?.visibility = View.VISIBLE
                dateScroll?.visibility = View.VISIBLE
            }
            "diary_solar" -> {
                subTabRow?.visibility = View.GONE
                solarTv?.visibility = View.VISIBLE
            }
            "diary_split_panel", "diary_split_axis" -> {
                subTabRow?.visibility = View.GONE
                splitContainer?.visibility = View.VISIBLE
            }
            "diary_by_plant", "diary_excerpt" -> {
                // These two styles only hide the sub-tab row; any unlisted style changes nothing
                // beyond the reset above.
                subTabRow?.visibility = View.GONE
            }
            else -> {}
        }
    }
}
