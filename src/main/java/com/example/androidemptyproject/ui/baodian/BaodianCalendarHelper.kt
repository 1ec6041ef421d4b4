/*
 * Turns planting-calendar rows into plant names and links those names to care categories. Names
 * are split out of the five activity columns and matched to categories, first by exact name and
 * then by containment. The result can be narrowed to categories whose article query returns at
 * least one item.
 */
package com.example.androidemptyproject.ui.baodian

import com.example.androidemptyproject.data.FlowerBaodianRepository
import com.example.androidemptyproject.net.api.FlowerCalendarRowDto
import com.example.androidemptyproject.net.api.FlowerCategoryDto
import com.example.androidemptyproject.net.base.NetworkResult

/** 种植日历：拆分植物名，并与「养护植物」栏目匹配。 */
object BaodianCalendarHelper {
    /**
     * Splits on enumeration commas, ASCII and full-width commas and semicolons, slashes and
     * whitespace; the + turns a run such as ", " into one break.
     */
    private val SEPARATORS = Regex("[、,，;；/\\s]+")

    /** "月季、绣球, 菊花" -> [月季, 绣球, 菊花]；去空、去重，保持顺序。 */
    fun splitPlants(raw: String?): List<String> =
        raw.orEmpty().split(SEPARATORS).map { it.trim() }.filter { it.isNotEmpty() }.distinct()

    fun plantNamesInRow(row: FlowerCalendarRowDto): List<String> =
        listOf(row.sowing, row.planting, row.cutting, row.transplant, row.harvest)
            .flatMap { splitPlants(it) }
            .distinct()

    /** 先找同名栏目，再找名字互相包含的栏目。 */
    fun findCareMatch(plantName: String, categories: List<FlowerCategoryDto>): FlowerCategoryDto? {
        val name = plantName.trim()
        if (name.isEmpty()) return null
        return categories.firstOrNull { it.name.trim() == name }
            ?: categories.firstOrNull {
                val c = it.name.trim()
                // Containment works in either direction: plant "月季花" matches category "月季", and
                // the reverse also holds. Blank category names are skipped so they don't match
                // every plant.
                c.isNotEmpty() && (name.contains(c) || c.contains(name))
            }
    }

    fun categoryIdsForPlantNames(names: List<String>, categories: List<FlowerCategoryDto>): Set<Int> =
        names.mapNotNull { findCareMatch(it, categories)?.id }.toSet()

    /** 只留下至少有一篇文章的栏目 id。 */
    suspend fun loadCategoryIdsWithArticles(repo: FlowerBaodianRepository, ids: Collection<Int>): Set<Int> =
        ids.filter { id ->
            val r = repo.articles(categoryId = id, size = 1)
            // One size-1 request is made per id, one after another. A Failure counts the same as
            // an empty list, so that id is dropped.
            r is NetworkResult.Success && r.data.items.isNotEmpty()
        }.toSet()

    fun filterPlantsWithArticles(
        names: List<String>,
        categories: List<FlowerCategoryDto>,
        idsWithArticles: Set<Int>,
    ): List<String> = names.filter { name ->
        val match = findCareMatch(name, categories)
        match != null && match.id in idsWithArticles
    }
}
