/*
 * Room access to plants, with Flow queries for the newest-first list and per-status counts, and
 * suspend calls for one-off reads and writes.
 */
package com.example.androidemptyproject.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface PlantDao {
    @Query("SELECT * FROM plants ORDER BY addedAt DESC, id DESC")
    fun observePlants(): Flow<List<PlantEntity>>

    @Query("SELECT COUNT(*) FROM plants")
    fun observePlantCount(): Flow<Int>

    /**
     * The quoted status literal is built from the PlantEntity constant at compile time, so the SQL
     * matches the values stored in status. A row with any other status is counted by none of the
     * three status queries.
     */
    @Query("SELECT COUNT(*) FROM plants WHERE status = '" + PlantEntity.STATUS_HEALTHY + "'")
    fun observeHealthyCount(): Flow<Int>

    @Query("SELECT COUNT(*) FROM plants WHERE status = '" + PlantEntity.STATUS_DORMANT + "'")
    fun observeDormantCount(): Flow<Int>

    @Query("SELECT COUNT(*) FROM plants WHERE status = '" + PlantEntity.STATUS_SICK + "'")
    fun observeSickCount(): Flow<Int>

    @Query("SELECT * FROM plants ORDER BY addedAt DESC, id DESC")
    suspend fun allPlants(): List<PlantEntity>

    @Query("SELECT * FROM plants WHERE id = :id")
    suspend fun getById(id: Long): PlantEntity?

    @Insert
    suspend fun insert(plant: PlantEntity): Long

    @Update
    suspend fun update(plant: PlantEntity)

    @Query("DELETE FROM plants WHERE id = :id")
    suspend fun delete(id: Long)
}
