package com.example.androidemptyproject.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 养护记录：一株植物的一次浇水/施肥/修剪/换盆或状态更新。
 *
 * type 取 "water"、"fertilize"、"prune"、"repot"、"status"。
 */
@Entity(tableName = "care_logs")
data class CareLogEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val plantId: Long,
    val type: String,
    val note: String? = null,
    val photoUri: String? = null,
    val createdAt: Long = System.currentTimeMillis(),
)
