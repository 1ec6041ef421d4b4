/*
 * Room queries over care_logs. The Flow methods re-emit whenever the table changes, while the
 * suspend methods run once. Per-plant counts come back as PlantLogCount rows, whose property names
 * plantId and count match the SELECT column and alias.
 */
package com.example.androidemptyproject.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/** 每株植物的记录条数（按 plantId 分组）。 */
data class PlantLogCount(val plantId: Long, val count: Int)

@Dao
interface CareLogDao {
    /**
     * id DESC breaks ties between logs with the same createdAt, so the later insert comes first.
     */
    @Query("SELECT * FROM care_logs WHERE plantId = :plantId ORDER BY createdAt DESC, id DESC")
    fun logsForPlant(plantId: Long): Flow<List<CareLogEntity>>

    @Query("SELECT COUNT(*) FROM care_logs WHERE plantId = :plantId")
    fun observeLogCount(plantId: Long): Flow<Int>

    @Query("SELECT plantId, COUNT(*) AS count FROM care_logs GROUP BY plantId")
    fun observeLogCounts(): Flow<List<PlantLogCount>>

    /**
     * There is no upper bound, so a log dated after the period that starts at fromMillis is still
     * counted.
     */
    @Query("SELECT COUNT(*) FROM care_logs WHERE createdAt >= :fromMillis")
    fun observeMonthCareCount(fromMillis: Long): Flow<Int>

    /**
     * The range is half-open: a log at exactly toMillis is excluded, so two adjacent ranges never
     * both count it.
     */
    @Query("SELECT * FROM care_logs WHERE createdAt >= :fromMillis AND createdAt < :toMillis ORDER BY createdAt DESC")
    suspend fun logsBetween(fromMillis: Long, toMillis: Long): List<CareLogEntity>

    @Query("SELECT * FROM care_logs WHERE plantId = :plantId ORDER BY createdAt DESC, id DESC LIMIT 1")
    suspend fun latestForPlant(plantId: Long): CareLogEntity?

    @Insert
    suspend fun insert(log: CareLogEntity): Long

    @Query("DELETE FROM care_logs WHERE id = :id")
    suspend fun delete(id: Long)

    @Query("DELETE FROM care_logs WHERE plantId = :plantId")
    suspend fun deleteForPlant(plantId: Long)
}
