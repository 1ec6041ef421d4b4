/*
 * Defines one row of the Room "plants" table. An id of 0 lets Room assign a key on insert, and the
 * time fields take the clock value when the object is built. Tags are kept as a single
 * comma-separated string, which tagList turns into a list.
 */
package com.example.androidemptyproject.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 植物主表：用户养的植物主信息。
 *
 * - addedAt：加入我的植物的时刻（毫秒）
 * - createdAt：植物本身的创建时间（毫秒）
 * - lastCareAt：上次浇水/照料时刻（毫秒；0 表示从未）
 * - tags：自由标签，存逗号分隔串
 * - status：健康状态（healthy / dormant / sick）
 * - coverUri：封面照片路径（null 表示没封面）
 */
@Entity(tableName = "plants")
data class PlantEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val name: String,                       // 名字（必填）
    val status: String = STATUS_HEALTHY,    // healthy / dormant / sick
    val coverUri: String? = null,           // 封面照片路径
    val note: String? = null,               // 备注
    val tags: String = "",                  // 逗号分隔标签
    val pinned: Boolean = false,
    val addedAt: Long = System.currentTimeMillis(),   // 加入养护的第一天
    val createdAt: Long = System.currentTimeMillis(), // 创建时间
    val lastCareAt: Long = 0,               // 最近养护时间
    val wantToGrow: Boolean = false,        // 想养
    val gardenGroup: String = "",           // 花园分组（自由文本）
    val waterIntervalDays: Int = 3,         // 浇水频率（天）
) {
    /**
     * Splits on commas, trims each piece and drops blanks, so " a, ,b," gives ["a", "b"] and an
     * empty string gives an empty list.
     */
    fun tagList(): List<String> =
        tags.split(",").map { it.trim() }.filter { it.isNotEmpty() }

    /**
     * These strings are the values stored in the status column; the default is STATUS_HEALTHY.
     */
    companion object {
        const val STATUS_HEALTHY = "healthy"
        const val STATUS_DORMANT = "dormant"
        const val STATUS_SICK = "sick"
    }
}
