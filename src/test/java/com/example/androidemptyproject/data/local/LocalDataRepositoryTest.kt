/*
 * Tests LocalDataRepository against a fresh Room database under Robolectric. It covers diary
 * order, updates and counts, plant status counts, how care logs move lastCareAt, monthly and
 * per-plant log counts, and deleting a plant. Each flow is read once with first() inside
 * runBlocking.
 */
package com.example.androidemptyproject.data.local

import androidx.test.core.app.ApplicationProvider
import com.example.androidemptyproject.resetDatabase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import java.util.Calendar
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocalDataRepositoryTest {
    private lateinit var repo: LocalDataRepository

    @Before
    fun setUp() {
        // Closing the shared instance first makes this repository open a new database, so ids and
        // counts don't carry over from other tests.
        resetDatabase()
        repo = LocalDataRepository(ApplicationProvider.getApplicationContext())
    }

    @Test
    fun diariesComeNewestFirstAndUpdateInPlace() = runBlocking {
        val old = repo.addDiary(DiaryEntity(title = "a", content = "", createdAt = 1_000))
        val tie = repo.addDiary(DiaryEntity(title = "b", content = "", createdAt = 1_000))
        val new = repo.addDiary(DiaryEntity(title = "c", content = "", createdAt = 5_000))
        // Newest createdAt comes first; of the two rows tied at 1000, the one inserted later comes
        // first.
        assertEquals(listOf(new, tie, old), repo.observeDiaries().first().map { it.id })
        repo.updateDiary(repo.getDiary(old)!!.copy(remoteImageUrl = "http://x/a.jpg"))
        assertEquals("http://x/a.jpg", repo.getDiary(old)!!.remoteImageUrl)
        assertEquals(3, repo.observeDiaryCount().first())
        assertNull(repo.getDiary(99))
    }

    @Test
    fun careLogsMoveLastCareCountAndGoWithTheirPlant() = runBlocking {
        val fern = repo.addPlant(PlantEntity(name = "蕨", lastCareAt = 9_000))
        val rose = repo.addPlant(PlantEntity(name = "月季", status = PlantEntity.STATUS_SICK))
        repo.addPlant(PlantEntity(name = "百合", status = PlantEntity.STATUS_DORMANT))
        // Local midnight on the first day of the current month, used to place logs just inside and
        // just outside this month.
        val monthStart = Calendar.getInstance().apply {
            set(Calendar.DAY_OF_MONTH, 1); set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        repo.addCareLog(CareLogEntity(plantId = fern, type = "water", createdAt = 5_000))
        // Adding a log sets lastCareAt to the log's time even though 5000 is earlier than the
        // plant's starting 9000.
        assertEquals(5_000L, repo.getPlant(fern)!!.lastCareAt)
        repo.addCareLog(CareLogEntity(plantId = fern, type = "prune", createdAt = monthStart))
        repo.addCareLog(CareLogEntity(plantId = rose, type = "water", createdAt = monthStart - 1))
        repo.addCareLog(CareLogEntity(plantId = 404, type = "water"))

        assertEquals(listOf(1, 1, 1, 3), listOf(repo.observeHealthyCount(), repo.observeSickCount(),
            repo.observeDormantCount(), repo.observePlantCount()).map { it.first() })
        // The count of 2 means only the prune at monthStart and the 404 log, whose createdAt keeps
        // its default, fall in this month; 5000 and monthStart - 1 are earlier.
        assertEquals(2, repo.observeMonthCareCount().first())
        assertEquals(mapOf(fern to 2, rose to 1, 404L to 1), repo.observeLogCounts().first())
        assertEquals("prune", repo.latestCare(fern)!!.type)
        assertEquals(listOf(monthStart, 5_000L), repo.careLogs(fern).first().map { it.createdAt })
        assertEquals(1, repo.careLogsBetween(monthStart - 1, monthStart).size)

        val prune = repo.careLogs(fern).first().first()
        repo.deleteCareLog(prune.id)
        // Deleting the newest log leaves lastCareAt at that log's time; it is not recomputed from
        // the remaining log at 5000.
        assertEquals(monthStart, repo.getPlant(fern)!!.lastCareAt)
        repo.deletePlant(fern)
        assertNull(repo.getPlant(fern))
        // After deletePlant its logs count 0, so they are removed with it.
        assertEquals(0, repo.observeLogCount(fern).first())
        assertEquals(listOf("百合", "月季"), repo.allPlants().map { it.name })
    }
}
