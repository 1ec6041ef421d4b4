/*
 * Tests BaodianCalendarHelper's pure functions on a fixed category list: splitting plant strings,
 * collecting names from a calendar row, matching a name to a category, and keeping only names
 * whose category has articles.
 */
package com.example.androidemptyproject.ui.baodian

import com.example.androidemptyproject.net.api.FlowerCalendarRowDto
import com.example.androidemptyproject.net.api.FlowerCategoryDto
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class BaodianCalendarHelperTest {
    private val cats = listOf(
        FlowerCategoryDto(1, "月季"),
        FlowerCategoryDto(2, "大花月季"),
        FlowerCategoryDto(3, "绣球花"),
        FlowerCategoryDto(4, " "),
    )

    @Test
    fun splitsAndMatchesPlantNames() {
        assertEquals(emptyList<String>(), BaodianCalendarHelper.splitPlants(null))
        assertEquals(emptyList<String>(), BaodianCalendarHelper.splitPlants(" 、 ,"))
        // The split covers 、 , ； and /, and drops a repeat while keeping the first one, so the
        // second 月季 disappears.
        assertEquals(listOf("月季", "绣球", "菊花", "百合"), BaodianCalendarHelper.splitPlants("月季、绣球, 菊花；月季/百合"))
        assertEquals(listOf("月季", "绣球"),
            BaodianCalendarHelper.plantNamesInRow(FlowerCalendarRowDto(3, sowing = "月季", cutting = "绣球、月季")))

        // An exact name wins over a longer one that contains it; then names containing each other match.
        assertEquals(1, BaodianCalendarHelper.findCareMatch(" 月季 ", cats)?.id)
        // 绣球 has no exact category, so it falls back to containment and matches 绣球花.
        assertEquals(3, BaodianCalendarHelper.findCareMatch("绣球", cats)?.id)
        assertNull(BaodianCalendarHelper.findCareMatch("", cats))
        assertNull(BaodianCalendarHelper.findCareMatch("菊花", cats))

        assertEquals(setOf(1, 3), BaodianCalendarHelper.categoryIdsForPlantNames(listOf("月季", "绣球", "菊花"), cats))
        // Only 绣球 is kept: 月季 maps to category 1, which has no articles, and 菊花 maps to none.
        assertEquals(listOf("绣球"), BaodianCalendarHelper.filterPlantsWithArticles(listOf("月季", "绣球", "菊花"), cats, setOf(3)))
    }
}
