package com.example.androidemptyproject.data.local

import androidx.test.core.app.ApplicationProvider
import com.example.androidemptyproject.resetDatabase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocalDataRepositoryTest {
    private lateinit var repo: LocalDataRepository

    @Before
    fun setUp() {
        resetDatabase()
        repo = LocalDataRepository(ApplicationProvider.getApplicationContext())
    }

    @Test
    fun diariesComeNewestFirstAndUpdateInPlace() = runBlocking {
        val old = repo.addDiary(DiaryEntity(title = "a", content = "", createdAt = 1_000))
        val tie = repo.addDiary(DiaryEntity(title = "b", content = "", createdAt = 1_000))
        val new = repo.addDiary(DiaryEntity(title = "c", content = "", createdAt = 5_000))
        assertEquals(listOf(new, tie, old), repo.observeDiaries().first().map { it.id })
        repo.updateDiary(repo.getDiary(old)!!.copy(remoteImageUrl = "http://x/a.jpg"))
        assertEquals("http://x/a.jpg", repo.getDiary(old)!!.remoteImageUrl)
        assertEquals(3, repo.observeDiaryCount().first())
        assertNull(repo.getDiary(99))
    }
}
