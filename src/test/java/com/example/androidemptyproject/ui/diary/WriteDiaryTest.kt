/*
 * Tests the two diary editors' validation and what they save, reading results back through
 * LocalDataRepository after a database reset. The expense editor needs a category and a positive
 * amount and stores the amount in cents. The plain editor needs only a title that isn't blank.
 */
package com.example.androidemptyproject.ui.diary

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.example.androidemptyproject.R
import com.example.androidemptyproject.data.local.DiaryEntity
import com.example.androidemptyproject.data.local.LocalDataRepository
import com.example.androidemptyproject.resetDatabase
import com.example.androidemptyproject.waitUntil
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WriteDiaryTest {
    @Before
    fun setUp() = resetDatabase()

    private fun saved(activity: android.app.Activity): List<DiaryEntity> =
        runBlocking { LocalDataRepository(activity).observeDiaries().first() }

    @Test
    fun expenseNeedsACategoryAndAPositiveAmountAndSavesCents() {
        val activity = Robolectric.buildActivity(WriteFlowerExpenseActivity::class.java).setup().get()
        val amount = activity.findViewById<EditText>(R.id.et_amount)
        val save = activity.findViewById<TextView>(R.id.btn_save)
        amount.setText("12")
        save.performClick()
        // A valid amount without a category is rejected first, with the category toast.
        assertEquals(activity.getString(R.string.expense_category_required), ShadowToast.getTextOfLatestToast())

        // Child 2 of category_row is the category saved as pot, with title 花盆.
        activity.findViewById<android.view.ViewGroup>(R.id.category_row).getChildAt(2).performClick()
        for (bad in listOf("", "0", "-3", "abc")) {
            // Resetting makes each pass see its own toast, not one left from the previous input.
            ShadowToast.reset()
            amount.setText(bad)
            save.performClick()
            assertEquals(bad, activity.getString(R.string.expense_amount_invalid), ShadowToast.getTextOfLatestToast())
        }
        // None of the rejected attempts wrote a row.
        assertEquals(0, saved(activity).size)

        amount.setText("12.345")
        activity.findViewById<EditText>(R.id.et_note).setText("陶盆")
        save.performClick()
        waitUntil { activity.isFinishing }
        val diary = saved(activity).single()
        assertEquals(listOf("expense", "pot", "花盆", "陶盆"), listOf(diary.kind, diary.expenseCategory, diary.title, diary.content))
        // 12.345 is stored as 1235 cents, so the third decimal rounds up instead of being cut off.
        assertEquals(1235L, diary.amountCents)
    }

    @Test
    fun plainDiaryNeedsATitleOnly() {
        val activity = Robolectric.buildActivity(WriteDiaryActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.et_title).setText("   ")
        activity.findViewById<View>(R.id.btn_save).performClick()
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast())
        activity.findViewById<EditText>(R.id.et_title).setText(" 春天 ")
        activity.findViewById<View>(R.id.btn_save).performClick()
        waitUntil { activity.isFinishing }
        val diary = saved(activity).single()
        // The title is trimmed, an untouched body saves as an empty string, and the kind is
        // growth.
        assertEquals(listOf("春天", "", "growth"), listOf(diary.title, diary.content, diary.kind))
    }
}
