/*
 * Puts the Room plant, care log and diary DAOs behind one class. The observe methods and the other
 * Flow-returning methods hand back DAO Flows, some reshaped. The suspend methods do one-shot
 * inserts, updates, deletes and lookups. Deleting a plant and adding a care log each touch two
 * tables, in a fixed order.
 */
package com.example.androidemptyproject.data.local

import android.content.Context
import java.util.Calendar
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class LocalDataRepository(context: Context) {
    /**
     * The DAOs are taken once, when the repository is built.
     */
    private val db = AppDatabase.get(context)
    private val plantDao = db.plantDao()
    private val careLogDao = db.careLogDao()
    private val diaryDao = db.diaryDao()

    fun observePlants(): Flow<List<PlantEntity>> = plantDao.observePlants()

    fun observePlantCount(): Flow<Int> = plantDao.observePlantCount()

    fun observeHealthyCount(): Flow<Int> = plantDao.observeHealthyCount()

    fun observeDormantCount(): Flow<Int> = plantDao.observeDormantCount()

    fun observeSickCount(): Flow<Int> = plantDao.observeSickCount()

    /**
     * Counts care logs from midnight on the first day of the current month, in the device's
     * default time zone. For example, any moment on the 17th maps to the 1st at 00:00:00.000. The
     * start is fixed when this method is called.
     */
    fun observeMonthCareCount(): Flow<Int> {
        val cal = Calendar.getInstance()
        cal.set(Calendar.DAY_OF_MONTH, 1)
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        return careLogDao.observeMonthCareCount(cal.timeInMillis)
    }

    fun observeDiaries(): Flow<List<DiaryEntity>> = diaryDao.observeAll()

    fun observeDiaryCount(): Flow<Int> = diaryDao.observeCount()

    fun careLogs(plantId: Long): Flow<List<CareLogEntity>> = careLogDao.logsForPlant(plantId)

    fun observeLogCount(plantId: Long): Flow<Int> = careLogDao.observeLogCount(plantId)

    /**
     * Turns the per-plant count rows into a map keyed by plant id. Plants with no row are absent
     * from the map. If a plantId repeats, its last row wins.
     */
    fun observeLogCounts(): Flow<Map<Long, Int>> =
        careLogDao.observeLogCounts()
            .map { rows -> rows.associate { it.plantId to it.count } }

    suspend fun addPlant(plant: PlantEntity): Long = plantDao.insert(plant)

    suspend fun updatePlant(plant: PlantEntity) {
        plantDao.update(plant)
    }

    suspend fun getPlant(id: Long): PlantEntity? = plantDao.getById(id)

    /**
     * Care logs are deleted before the plant, so no log is left pointing at a removed id.
     */
    suspend fun deletePlant(id: Long) {
        careLogDao.deleteForPlant(id)
        plantDao.delete(id)
    }

    /**
     * After the insert, this copies the log's createdAt into the plant's lastCareAt. If the plant
     * is missing, the log stays and nothing else changes.
     */
    suspend fun addCareLog(log: CareLogEntity) {
        careLogDao.insert(log)
        val plant = plantDao.getById(log.plantId) ?: return
        plantDao.update(plant.copy(lastCareAt = log.createdAt))
    }

    suspend fun deleteCareLog(id: Long) {
        careLogDao.delete(id)
    }

    suspend fun latestCare(plantId: Long): CareLogEntity? = careLogDao.latestForPlant(plantId)

    suspend fun addDiary(diary: DiaryEntity): Long = diaryDao.insert(diary)

    suspend fun updateDiary(diary: DiaryEntity) {
        diaryDao.update(diary)
    }

    suspend fun getDiary(id: Long): DiaryEntity? = diaryDao.getById(id)

    suspend fun allPlants(): List<PlantEntity> = plantDao.allPlants()


    suspend fun careLogsBetween(fromMillis: Long, toMillis: Long): List<CareLogEntity> =
        careLogDao.logsBetween(fromMillis, toMillis)
}
