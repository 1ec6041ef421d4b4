/*
 * Room entity for the diaries table. Each row is a growth note or an expense, with an optional
 * amount in cents, a category, a tag, a plant link and a local or remote image.
 */
package com.example.androidemptyproject.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "diaries")
data class DiaryEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val kind: String = KIND_GROWTH,
    val title: String,
    val content: String,
    val amountCents: Long? = null,
    val expenseCategory: String? = null,
    val presetTag: String? = null,
    val plantId: Long? = null,
    /** 本地图片 URI */
    val imageUri: String? = null,
    /** 远程图片地址 */
    val remoteImageUrl: String? = null,
    val createdAt: Long = System.currentTimeMillis(),
) {
    /**
     * kind is a plain String, so nothing here limits it to these two values.
     */
    companion object {
        const val KIND_GROWTH = "growth"
        const val KIND_EXPENSE = "expense"
    }
}
