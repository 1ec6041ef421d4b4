/*
 * Screen for recording a flower-growing expense. bindCategories fills a row with one tappable chip
 * per category, and tapping a chip runs selectCategory, which records the key and restyles every
 * chip. Save requires a selected category and a positive decimal amount in yuan. It converts the
 * amount to whole cents and stores an expense-kind diary entry whose title is the category label,
 * then shows a toast and closes.
 */
package com.example.androidemptyproject.ui.diary

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.example.androidemptyproject.R
import com.example.androidemptyproject.data.local.DiaryEntity
import com.example.androidemptyproject.data.local.LocalDataRepository
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.launch

/**
 * 种花支出：分类 + 金额（元），以分保存为一条本地日记。
 */
class WriteFlowerExpenseActivity : AppCompatActivity() {

    private lateinit var categoryRow: LinearLayout
    /**
     * Key of the chosen category. It stays null until a chip is tapped, and saving is refused
     * while it is null.
     */
    private var selectedCategory: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_write_flower_expense)

        findViewById<View>(R.id.btn_back).setOnClickListener { finish() }

        categoryRow = findViewById(R.id.category_row)
        bindCategories()

        val repo = LocalDataRepository(this)
        findViewById<TextView>(R.id.btn_save).setOnClickListener {
            val amountStr = findViewById<EditText>(R.id.et_amount).text.toString().trim()
            val body = findViewById<EditText>(R.id.et_note).text.toString().trim()
            val cat = selectedCategory
            if (cat == null) {
                Toast.makeText(this, R.string.expense_category_required, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val yuan = amountStr.toBigDecimalOrNull()
            // Rejects non-numeric input such as "abc", as well as zero and negative amounts.
            if (yuan == null || yuan <= BigDecimal.ZERO) {
                Toast.makeText(this, R.string.expense_amount_invalid, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Rounds half-up to whole cents. For example, 12.345 yuan becomes 1234.5 and is stored
            // as 1235, while 0.004 passes the check above but becomes 0.4 and is saved as 0 cents.
            val cents = yuan.multiply(BigDecimal(100)).setScale(0, RoundingMode.HALF_UP).toLong()
            // The title is the category label resolved in the current locale at save time, while
            // the stable key goes into expenseCategory.
            val title = getString(DiaryExpenseCategories.labelResForKey(cat))
            it.isEnabled = false
            lifecycleScope.launch {
                repo.addDiary(
                    DiaryEntity(
                        kind = DiaryEntity.KIND_EXPENSE,
                        title = title,
                        content = body,
                        amountCents = cents,
                        expenseCategory = cat,
                    ),
                )
                Toast.makeText(this@WriteFlowerExpenseActivity, R.string.expense_saved, Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    private fun bindCategories() {
        // Shared spacing, used as both the end margin and the bottom margin of each chip.
        val m = resources.getDimensionPixelSize(R.dimen.space_xs)
        DiaryExpenseCategories.all.forEach { cat ->
            val chip = TextView(this).apply {
                text = getString(cat.labelRes)
                textSize = 14f
                // These padding values are raw pixels, not dp.
                setPadding(24, 12, 24, 12)
                setBackgroundResource(R.drawable.bg_chip_outline)
                setTextColor(ContextCompat.getColor(context, R.color.ink_muted))
                // The key stored in the tag is how selectCategory recognises which chip is the
                // selected one.
                tag = cat.key
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                ).apply {
                    marginEnd = m
                    bottomMargin = m
                }
                setOnClickListener { selectCategory(cat.key) }
            }
            categoryRow.addView(chip)
        }
    }

    private fun selectCategory(key: String) {
        selectedCategory = key
        // Every child of categoryRow is cast to TextView, so the row must contain only these
        // chips.
        for (i in 0 until categoryRow.childCount) {
            val tv = categoryRow.getChildAt(i) as TextView
            val on = tv.tag == key
            tv.setBackgroundResource(if (on) R.drawable.bg_chip_selected else R.drawable.bg_chip_outline)
            tv.setTextColor(
                ContextCompat.getColor(
                    this,
                    if (on) R.color.leaf else R.color.ink_muted,
                ),
            )
        }
    }
}
