/*
 * Room access to diaries. The Flow queries re-emit the newest-first list and the count after each
 * insert or update, while getById returns null for an unknown id.
 */
package com.example.androidemptyproject.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface DiaryDao {
    @Query("SELECT * FROM diaries ORDER BY createdAt DESC, id DESC")
    fun observeAll(): Flow<List<DiaryEntity>>

    @Query("SELECT COUNT(*) FROM diaries")
    fun observeCount(): Flow<Int>

    @Query("SELECT * FROM diaries WHERE id = :id")
    suspend fun getById(id: Long): DiaryEntity?

    @Insert
    suspend fun insert(diary: DiaryEntity): Long

    @Update
    suspend fun update(diary: DiaryEntity)
}
