/*
 * Room database holding the plants, care_logs and diaries tables and handing out one DAO for each.
 */
package com.example.androidemptyproject.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [PlantEntity::class, CareLogEntity::class, DiaryEntity::class],
    version = 1,
    exportSchema = false,
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun plantDao(): PlantDao
    abstract fun careLogDao(): CareLogDao
    abstract fun diaryDao(): DiaryDao

    companion object {
        @Volatile
        private var instance: AppDatabase? = null

        /** 每个进程一个实例。 */
        fun get(context: Context): AppDatabase = instance ?: synchronized(this) {
            // The volatile field is checked again inside synchronized, so two threads that race
            // past the first check build only one instance. Using applicationContext keeps the
            // singleton from holding on to an activity.
            instance ?: Room.databaseBuilder(
                context.applicationContext,
                AppDatabase::class.java,
                "plant_care.db",
            ).build().also { instance = it }
        }
    }
}
