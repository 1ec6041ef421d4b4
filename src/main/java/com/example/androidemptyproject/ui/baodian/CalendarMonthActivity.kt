/*
 * Shows one month of a planting calendar for a module and region, with the module, region and
 * month passed through the extras that start writes. A coroutine first loads the care categories,
 * then the calendar rows, picks one row and builds a titled section of tappable plant chips for
 * each of five actions: sowing, planting, cutting, transplant and harvest. Plant names are kept
 * only when they match a care category whose ID is in the article set, and the empty panel
 * replaces the sections when nothing is left. Tapping a chip fetches the first article of the
 * matched category and opens it.
 */
package com.example.androidemptyproject.ui.baodian

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.example.androidemptyproject.R
import com.example.androidemptyproject.data.FlowerBaodianRepository
import com.example.androidemptyproject.net.api.FlowerCalendarRowDto
import com.example.androidemptyproject.net.api.FlowerCategoryDto
import com.example.androidemptyproject.net.base.NetworkResult
import com.example.androidemptyproject.ui.article.ArticleDetailActivity
import com.example.androidemptyproject.util.SystemBars
import com.google.android.flexbox.FlexboxLayout

import kotlinx.coroutines.launch

/**
 * 月详情 — 仅展示已可进入「养护植物」正文的条目；无子栏目则提示空。
 */
class CalendarMonthActivity : AppCompatActivity() {

    private val repo = FlowerBaodianRepository()
    /**
     * Stays empty when the care-category request does not succeed; the calendar request still runs
     * afterwards with this empty list.
     */
    private var careLookup: List<FlowerCategoryDto> = emptyList()
    /**
     * Filled once per load, before bindRow. Both bindRow's filter and openPlant's guard read it,
     * so chips and tap handling agree on which plants have content.
     */
    private var categoryIdsWithArticles: Set<Int> = emptySet()

    /**
     * Both hosts are assigned in onCreate before the coroutine starts, so showEmptyMonth and
     * bindRow must not run earlier.
     */
    private lateinit var sectionsHost: LinearLayout
    private lateinit var emptyPanel: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SystemBars.enableEdgeToEdge(this)
        setContentView(R.layout.activity_calendar_month)
        SystemBars.applySystemBarInsets(findViewById(R.id.hero_banner), true, false, false)

        findViewById<ImageView>(R.id.btn_back).setOnClickListener { finish() }

        // The module extra is required: when it is missing, the activity finishes and onCreate
        // returns before any view is bound or request made.
        val module = intent.getStringExtra(EXTRA_MODULE) ?: run {
            finish()
            return
        }
        val region = intent.getStringExtra(EXTRA_REGION).orEmpty()
        // A missing month becomes 0, and that value is passed to the banner strings, the
        // repository and the row match unchanged.
        val month = intent.getIntExtra(EXTRA_MONTH, 0)
        bindHeroBanner(module, region, month)

        val progress = findViewById<ProgressBar>(R.id.progress)
        sectionsHost = findViewById(R.id.sections_host)
        emptyPanel = findViewById(R.id.empty_month_panel)

        // The requests run one after the other so that careLookup is ready before care IDs are
        // derived from the row.
        lifecycleScope.launch {
            progress.visibility = View.VISIBLE
            when (val c = repo.categories("care")) {
                is NetworkResult.Success -> careLookup = c.data
                else -> {}
            }
            when (val r = repo.calendar(module, month, region)) {
                is NetworkResult.Success -> {
                    // Prefer the row for the requested month, otherwise fall back to the first one
                    val row = r.data.firstOrNull { it.month == month } ?: r.data.firstOrNull()
                    // A row is null only when the response list is empty. For example, if month 4
                    // is requested and only rows for months 3 and 5 come back, the month-3 row is
                    // shown.
                    if (row == null) {
                        showEmptyMonth()
                    } else {
                        val names = BaodianCalendarHelper.plantNamesInRow(row)
                        val careIds = BaodianCalendarHelper.categoryIdsForPlantNames(names, careLookup)
                        // This must finish before bindRow, because bindRow filters against this
                        // set.
                        categoryIdsWithArticles = BaodianCalendarHelper.loadCategoryIdsWithArticles(repo, careIds)
                        bindRow(sectionsHost, row)
                    }
                }
                is NetworkResult.Failure -> Toast.makeText(this@CalendarMonthActivity, r.message, Toast.LENGTH_SHORT).show()
                else -> {}
            }
            // Runs after every branch, so the spinner is hidden whatever the outcome.
            progress.visibility = View.GONE
        }
    }

    private fun bindHeroBanner(module: String, region: String, month: Int) {
        // Any module code other than "flower_calendar" gets the vegetable banner and strings. The
        // title formats take the month first, then the region.
        val flower = module == "flower_calendar"
        findViewById<ImageView>(R.id.iv_hero_banner).setImageResource(
            if (flower) R.drawable.img_calendar_flower_banner else R.drawable.img_calendar_veg_banner,
        )
        findViewById<TextView>(R.id.tv_hero_title).text = if (flower) {
            getString(R.string.calendar_month_hero_flower, month, region)
        } else {
            getString(R.string.calendar_month_hero_veg, month, region)
        }
        findViewById<TextView>(R.id.tv_hero_sub).text = if (flower) {
            getString(R.string.calendar_month_sub_flower)
        } else {
            getString(R.string.calendar_month_sub_veg)
        }
    }

    private fun showEmptyMonth() {
        // Removing the children keeps chips from an earlier bind from staying attached behind the
        // empty panel.
        sectionsHost.removeAllViews()
        sectionsHost.visibility = View.GONE
        emptyPanel.visibility = View.VISIBLE
    }

    private fun bindRow(host: LinearLayout, row: FlowerCalendarRowDto) {
        host.removeAllViews()
        emptyPanel.visibility = View.GONE
        host.visibility = View.VISIBLE
        val inflater = layoutInflater
        val sections = listOf(
            getString(R.string.cal_section_sow) to row.sowing,
            getString(R.string.cal_section_plant) to row.planting,
            getString(R.string.cal_section_cut) to row.cutting,
            getString(R.string.cal_section_move) to row.transplant,
            getString(R.string.cal_section_harvest) to row.harvest,
        )
        // Sections keep the fixed order of the list above. A section is inflated only when at
        // least one plant survives filtering, so no title appears without chips.
        for ((title, raw) in sections) {
            val names = BaodianCalendarHelper.splitPlants(raw)
            val filtered = BaodianCalendarHelper.filterPlantsWithArticles(
                names,
                careLookup,
                categoryIdsWithArticles,
            )
            if (filtered.isEmpty()) continue
            val cell = inflater.inflate(R.layout.item_calendar_section, host, false)
            val tvTitle = cell.findViewById<TextView>(R.id.tv_action_title)
            tvTitle.text = title
            val flex = cell.findViewById<FlexboxLayout>(R.id.flex_chips)
            for (p in filtered) {
                val chip = TextView(this).apply {
                    text = p
                    textSize = 14f
                    setTextColor(ContextCompat.getColor(context, R.color.ink))
                    // The padding and the margins below are raw pixel values, not dp.
                    setPadding(22, 14, 22, 14)
                    setBackgroundResource(R.drawable.bg_calendar_chip)
                    val lp = FlexboxLayout.LayoutParams(
                        FlexboxLayout.LayoutParams.WRAP_CONTENT,
                        FlexboxLayout.LayoutParams.WRAP_CONTENT,
                    )
                    lp.setMargins(0, 0, 10, 10)
                    layoutParams = lp
                    minHeight = resources.getDimensionPixelSize(R.dimen.min_touch)
                    // Each listener captures its own plant name p.
                    setOnClickListener { openPlant(p) }
                }
                flex.addView(chip)
            }
            host.addView(cell)
        }
        // When every section was filtered out, nothing was added, so the month is shown as empty.
        if (host.childCount == 0) {
            showEmptyMonth()
        }
    }

    private fun openPlant(plantName: String) {
        val match = BaodianCalendarHelper.findCareMatch(plantName, careLookup)
        // Repeats the filter's check with the same data, so no article request is sent for a name
        // without a matching category in the article set.
        if (match == null || match.id !in categoryIdsWithArticles) {
            Toast.makeText(this, R.string.baodian_no_plant_detail, Toast.LENGTH_SHORT).show()
            return
        }
        lifecycleScope.launch {
            // Only the first article of the category is needed
            when (val res = repo.articles(categoryId = match.id, size = 1)) {
                is NetworkResult.Success -> {
                    // An empty item list and a non-success result both lead to the same no-article
                    // toast.
                    val first = res.data.items.firstOrNull()
                    if (first != null) {
                        ArticleDetailActivity.start(this@CalendarMonthActivity, first.id)
                    } else {
                        Toast.makeText(this@CalendarMonthActivity, R.string.baodian_no_article, Toast.LENGTH_SHORT).show()
                    }
                }
                else -> Toast.makeText(this@CalendarMonthActivity, R.string.baodian_no_article, Toast.LENGTH_SHORT).show()
            }
        }
    }

    companion object {
        private const val EXTRA_MODULE = "module"
        private const val EXTRA_REGION = "region"
        private const val EXTRA_MONTH = "month"

        /**
         * The module code must be non-null for the activity to stay open. The region and month
         * fall back to an empty string and 0 when they are missing.
         */
        fun start(context: Context, moduleCode: String, region: String, month: Int) {
            context.startActivity(
                Intent(context, CalendarMonthActivity::class.java)
                    .putExtra(EXTRA_MODULE, moduleCode)
                    .putExtra(EXTRA_REGION, region)
                    .putExtra(EXTRA_MONTH, month),
            )
        }
    }
}
