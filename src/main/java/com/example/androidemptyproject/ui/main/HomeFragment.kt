/*
 * Drives the home screen: a row of three sub-tabs built at runtime, a banner keyed to the current
 * month, and one RecyclerView that shows remote articles on tabs 0 and 1 or locally stored diary
 * entries on tab 2. A tab click sets subTab, restyles the row, updates the hint and FAB, and calls
 * loadFeed, which either rebinds the cached latestDiaries or requests articles for the tab. A flow
 * collected while the view is STARTED keeps latestDiaries current and rebinds only while tab 2
 * shows, and the filter chips narrow that cached list by kind without reloading. Empty results
 * swap the list for a panel, and two private adapters render articles and the two diary entry
 * layouts.
 */
package com.example.androidemptyproject.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import coil.Coil
import coil.request.ImageRequest

import com.example.androidemptyproject.R
import com.example.androidemptyproject.data.FlowerBaodianRepository
import com.example.androidemptyproject.data.local.DiaryEntity
import com.example.androidemptyproject.data.local.LocalDataRepository
import com.example.androidemptyproject.net.api.FlowerArticleDto
import com.example.androidemptyproject.net.base.NetworkResult
import com.example.androidemptyproject.ui.article.ArticleDetailActivity
import com.example.androidemptyproject.ui.diary.DiaryExpenseCategories
import com.example.androidemptyproject.ui.diary.DiaryTypePickerBottomSheet
import com.example.androidemptyproject.ui.home.HomeDiaryUi
import com.example.androidemptyproject.util.ImageUriResolver
import com.google.android.material.floatingactionbutton.FloatingActionButton

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.launch

/** Feed/diary holders look their views up optionally: a layout may leave any of them out. */
private fun <T : View> feedChild(v: View, id: Int): T? = v.findViewById(id)

/**
 * 首页：管理子 Tab、横幅卡片与下方 Feed/内联日记流。
 */
class HomeFragment : Fragment() {

    private val repo = FlowerBaodianRepository()
    private lateinit var rv: RecyclerView
    private lateinit var emptyPanel: View
    private lateinit var tvEmptyTitle: TextView
    private lateinit var tvEmptySub: TextView
    private lateinit var tvEmptyHint: TextView
    private lateinit var ivEmptyIllus: ImageView
    private lateinit var fab: FloatingActionButton
    private lateinit var diaryFilterRow: View
    private lateinit var btnFilterAll: TextView
    private lateinit var btnFilterExpense: TextView
    private lateinit var btnFilterGrowth: TextView

    // Null means no filter; otherwise an entry is kept only when its kind equals this value. Only
    // the three chip listeners assign it, so it is null, KIND_EXPENSE or KIND_GROWTH.
    private var diaryFilterKind: String? = null

    // Holds the last article list that arrived for the tab that requested it.
    private var feedSource: List<FlowerArticleDto> = emptyList()

    lateinit var localRepo: LocalDataRepository
    // Keeps the latest emission from observeDiaries even while an article tab shows, so switching
    // to tab 2 or changing a filter can rebind at once without querying again.
    var latestDiaries: List<DiaryEntity> = emptyList()

    // 2 is the diary tab; 0 requests the "wiki" category and any other value the "care" category.
    var subTab: Int = 0
    private var homeStyle: String = ""

    // Shared with DiaryAdapter, so list rows use the same year-month-day and 24-hour time pattern
    // in the device locale.
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // homeStyle must be set before the refresh calls below read subTab, because the shell and
        // the default tab both come from it.
        homeStyle = getString(R.string.home_diary_layout)
        HomeDiaryUi.applyShell(view, homeStyle)
        subTab = HomeDiaryUi.defaultSubTab(homeStyle)
        // Created before the diary collection starts below, because that block calls
        // observeDiaries on it.
        localRepo = LocalDataRepository(requireContext())

        val banner = view.findViewById<View>(R.id.banner_card)
        val bannerTitle = view.findViewById<TextView>(R.id.tv_banner_title)
        val bannerBody = view.findViewById<TextView>(R.id.tv_banner_body)
        rv = view.findViewById(R.id.rv_feed)

        emptyPanel = view.findViewById(R.id.empty_panel)
        tvEmptyTitle = view.findViewById(R.id.tv_empty_title)
        tvEmptySub = view.findViewById(R.id.tv_empty_sub)
        tvEmptyHint = view.findViewById(R.id.tv_empty_hint)
        ivEmptyIllus = view.findViewById(R.id.iv_empty_illus)
        fab = view.findViewById(R.id.fab_compose)
        diaryFilterRow = view.findViewById(R.id.diary_filter_row)
        btnFilterAll = view.findViewById(R.id.btn_filter_all)
        btnFilterExpense = view.findViewById(R.id.btn_filter_expense)
        btnFilterGrowth = view.findViewById(R.id.btn_filter_growth)
        val swipe = view.findViewById<SwipeRefreshLayout>(R.id.swipe)
        val subTabRow = view.findViewById<LinearLayout>(R.id.sub_tab_row)

        rv.layoutManager = LinearLayoutManager(requireContext())
        rv.isNestedScrollingEnabled = true
        rv.setHasFixedSize(false)
        swipe.setColorSchemeResources(R.color.brand_primary)

        val tabGap = resources.getDimensionPixelSize(R.dimen.space_xs)
        val subTabSpecs = listOf(
            Pair(R.string.diary_sub_tab_square, R.drawable.ic_mod_wiki),
            Pair(R.string.diary_sub_tab_circle, R.drawable.ic_mod_care),
            Pair(R.string.diary_sub_tab_gallery, R.drawable.ic_fab_edit),
        )
        // Each spec becomes one equal-weight cell, and its list index becomes the tab number
        // stored in subTab and in the tag.
        subTabSpecs.forEachIndexed { index, (labelRes, iconRes) ->
            val item = layoutInflater.inflate(
                R.layout.item_home_sub_tab_button,
                subTabRow,
                false,
            )
            val itemLp = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            // The gap goes only between cells: with three specs lastIndex is 2, so cells 0 and 1
            // get marginEnd and the last cell gets none.
            if (index < subTabSpecs.lastIndex) {
                itemLp.marginEnd = tabGap
            }
            item.layoutParams = itemLp
            item.findViewById<ImageView>(R.id.iv_sub_tab_icon).setImageResource(iconRes)
            item.findViewById<TextView>(R.id.tv_sub_tab_label).text = getString(labelRes)
            item.tag = index
            // Order matters: subTab is set first because the style, hint, FAB and feed steps all
            // read it.
            item.setOnClickListener {
                subTab = index
                refreshSubTabStyle(subTabRow)
                refreshFeedHint(view)
                updateFabVisibility()
                loadFeed()
            }
            subTabRow.addView(item)
        }

        // Applies the starting tab's styling once, since the click listeners only run on a later
        // tap.
        refreshSubTabStyle(subTabRow)
        refreshFeedHint(view)
        updateFabVisibility()
        loadBanner(bannerTitle, bannerBody, banner)
        view.findViewById<TextView>(R.id.btn_calendar).setOnClickListener {
            (activity as? MainActivity)?.openBaodianModule("flower_calendar")
        }

        // The filter row is hidden by loadFeed on article tabs, so these chips act on the diary
        // list; each one rebinds from the cached latestDiaries.
        btnFilterAll.setOnClickListener {
            diaryFilterKind = null
            refreshDiaryFilterStyle()
            bindDiaryList(latestDiaries)
        }
        btnFilterExpense.setOnClickListener {
            diaryFilterKind = DiaryEntity.KIND_EXPENSE
            refreshDiaryFilterStyle()
            bindDiaryList(latestDiaries)
        }
        btnFilterGrowth.setOnClickListener {
            diaryFilterKind = DiaryEntity.KIND_GROWTH
            refreshDiaryFilterStyle()
            bindDiaryList(latestDiaries)
        }
        refreshDiaryFilterStyle()

        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels the collection when the view stops and starts it again on
            // start, and the view-scoped launch ends it with the view.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                localRepo.observeDiaries().collect { list ->
                    latestDiaries = list
                    // Other tabs only cache the list, so a diary update never replaces the article
                    // list on screen.
                    if (subTab == 2) {
                        bindDiaryList(list)
                    }
                }
            }
        }

        swipe.setOnRefreshListener {
            // The spinner stops through onDone: at once on tab 2, or after the article request
            // returns with any result.
            loadFeed { swipe.isRefreshing = false }
        }
        fab.setOnClickListener {
            if (subTab == 2) {
                showDiaryTypePicker()
            }
        }
        // The hint is shown only by the diary empty state (showAction true), so it opens the same
        // entry picker as the FAB.
        tvEmptyHint.setOnClickListener {
            if (subTab == 2) {
                showDiaryTypePicker()
            }
        }
        // The first load runs for the default tab chosen from homeStyle.
        loadFeed()
    }

    private fun showDiaryTypePicker() {
        // The sheet is attached to childFragmentManager under its TAG, so it belongs to this
        // fragment.
        DiaryTypePickerBottomSheet.newInstance()
            .show(childFragmentManager, DiaryTypePickerBottomSheet.TAG)
    }

    private fun updateFabVisibility() {
        fab.visibility = if (subTab == 2) View.VISIBLE else View.GONE
    }

    // Exactly one chip looks selected, because diaryFilterKind holds null or one of the two kinds.
    private fun refreshDiaryFilterStyle() {
        val ctx = requireContext()
        fun selectedTint(selected: Boolean): Int = ContextCompat.getColor(
            ctx,
            if (selected) R.color.leaf else R.color.ink_muted,
        )
        fun applyFilter(btn: TextView, selected: Boolean) {
            btn.setBackgroundResource(
                if (selected) R.drawable.bg_chip_selected else R.drawable.bg_chip_outline,
            )
            btn.setTextColor(selectedTint(selected))
            btn.paint.isFakeBoldText = selected
        }
        applyFilter(btnFilterAll, diaryFilterKind == null)
        applyFilter(btnFilterExpense, diaryFilterKind == DiaryEntity.KIND_EXPENSE)
        applyFilter(btnFilterGrowth, diaryFilterKind == DiaryEntity.KIND_GROWTH)
    }

    private fun refreshFeedHint(root: View) {
        // Returns early when the layout has no hint view or the shell has hidden it, so a hidden
        // hint is never updated.
        val tv = root.findViewById<TextView>(R.id.tv_feed_hint) ?: return
        if (tv.visibility != View.VISIBLE) return
        tv.text = when (subTab) {
            1 -> getString(R.string.home_sub_tab_hint_care)
            2 -> getString(R.string.home_sub_tab_hint_diary)
            else -> getString(R.string.home_sub_tab_hint_wiki)
        }
    }

    // Cell i is styled active when i equals subTab, which assumes the row holds only the tab
    // cells, added in order.
    private fun refreshSubTabStyle(subRow: LinearLayout) {
        val ctx = requireContext()
        val inkColor = ContextCompat.getColor(ctx, R.color.ink)
        val onLeafColor = ContextCompat.getColor(ctx, R.color.on_leaf)
        val leafColor = ContextCompat.getColor(ctx, R.color.leaf)
        for (i in 0 until subRow.childCount) {
            val cell = subRow.getChildAt(i)
            val active = i == subTab
            cell.setBackgroundResource(
                if (active) R.drawable.bg_home_sub_tab_active else R.drawable.bg_home_sub_tab_normal,
            )
            cell.elevation = 0f
            cell.findViewById<TextView>(R.id.tv_sub_tab_label)?.apply {
                setTextColor(if (active) onLeafColor else inkColor)
                paint.isFakeBoldText = active
            }
            cell.findViewById<ImageView>(R.id.iv_sub_tab_icon)?.apply {
                // 255 draws the active icon fully opaque, and 210 fades the inactive ones
                // slightly.
                imageAlpha = if (active) 255 else 210
                setColorFilter(if (active) onLeafColor else leafColor)
            }
        }
    }

    // Shows a placeholder at once, then replaces the body if the request succeeds; on failure or
    // an empty result the placeholder stays.
    private fun loadBanner(title: TextView, body: TextView, card: View) {
        // Calendar.MONTH counts from zero, so January gives 0 + 1 = 1.
        val month = Calendar.getInstance().get(Calendar.MONTH) + 1
        card.visibility = View.VISIBLE
        title.text = "${month}月华北种花指南"
        body.text = getString(R.string.onboarding_sub_guide)
        lifecycleScope.launch {
            val r = repo.calendar("flower_calendar", month, "华北")
            if (r is NetworkResult.Success) {
                val p = r.data.firstOrNull()
                if (p != null) {
                    title.text = "${month}月华北种花指南"
                    // Takes the first entry's sowing text, then its planting text, and keeps the
                    // current body when both are null.
                    body.text = p.sowing ?: p.planting ?: body.text
                }
            }
        }
    }

    // Clears the adapter as well as hiding the list, so rows from the previous tab or filter are
    // not kept.
    private fun showEmpty(title: String, sub: String, illustration: Int, showAction: Boolean) {
        tvEmptyTitle.text = title
        tvEmptySub.text = sub
        ivEmptyIllus.setImageResource(illustration)
        tvEmptyHint.visibility = if (showAction) View.VISIBLE else View.GONE
        emptyPanel.visibility = View.VISIBLE
        rv.visibility = View.GONE
        rv.adapter = null
        // Article empty states hide the filter row; the diary list sets it itself, so a filter
        // that matches nothing can still be switched back to all.
        if (subTab != 2) diaryFilterRow.visibility = View.GONE
    }

    private fun hideEmpty() {
        emptyPanel.visibility = View.GONE
        rv.visibility = View.VISIBLE
    }

    // Looks up a layout named by a string resource; getIdentifier returns 0 when no layout has
    // that name, and item_feed_card is then used.
    private fun feedItemLayout(): Int {
        val resName = getString(R.string.home_feed_item_layout)
        val id = resources.getIdentifier(resName, "layout", requireContext().packageName)
        return if (id != 0) id else R.layout.item_feed_card
    }

    private fun loadFeed(onDone: (() -> Unit)? = null) {
        // The diary tab needs no network request: it binds the cached list and reports done right
        // away.
        if (subTab == 2) {
            bindDiaryList(latestDiaries)
            onDone?.invoke()
            return
        }

        diaryFilterRow.visibility = View.GONE
        hideEmpty()

        // Captured before the request so the result can be checked against the tab that is active
        // when it arrives.
        val requestedTab = subTab
        lifecycleScope.launch {
            // Reads subTab when the coroutine starts, so the category follows the tab that
            // triggered the load.
            val category = if (subTab == 0) "wiki" else "care"
            when (val r = repo.articles(category, size = 30)) {
                // A response for a tab the user has since left is dropped.
                is NetworkResult.Success -> if (subTab == requestedTab) {
                    feedSource = r.data.items
                    bindArticleList(feedSource)
                }
                is NetworkResult.Failure -> Toast.makeText(
                    requireContext(),
                    r.message,
                    Toast.LENGTH_SHORT,
                ).show()
                else -> Unit
            }
            // Runs after success, failure or any other result, so a pull-to-refresh spinner never
            // stays on.
            onDone?.invoke()
        }
    }

    private fun bindArticleList(items: List<FlowerArticleDto>) {
        if (items.isEmpty()) {
            // Tab 1 gets the circle text and plant illustration; any other article tab gets the
            // square text and feed illustration.
            val (emptyText, emptyHint, illus) = when (subTab) {
                1 -> Triple(
                    getString(R.string.home_empty_title),
                    getString(R.string.home_empty_circle),
                    R.drawable.img_empty_plants,
                )
                else -> Triple(
                    getString(R.string.home_empty_title),
                    getString(R.string.home_empty_square),
                    R.drawable.img_empty_feed,
                )
            }
            showEmpty(emptyText, emptyHint, illus, showAction = false)
            return
        }
        hideEmpty()
        // Each bind creates a new adapter with the layout resolved from resources, and a tap opens
        // the article's detail screen by id.
        rv.adapter = FeedAdapter(items, feedItemLayout()) { id ->
            ArticleDetailActivity.start(requireContext(), id)
        }
    }

    private fun filteredDiaries(source: List<DiaryEntity>): List<DiaryEntity> {
        // With no filter the source list is returned as it is; otherwise only entries whose kind
        // matches are kept.
        val kind = diaryFilterKind ?: return source
        return source.filter { it.kind == kind }
    }

    internal fun bindDiaryList(diaries: List<DiaryEntity>) {
        val filtered = filteredDiaries(diaries)
        // The row's visibility follows the unfiltered list, also when the filter matches nothing.
        diaryFilterRow.visibility =
            if (diaries.isEmpty()) View.GONE else View.VISIBLE
        // When a filter matches nothing, the row stays visible above the empty panel. For example,
        // the expense filter with only growth entries shows the panel, and tapping the all chip
        // brings the entries back.
        if (filtered.isEmpty()) {
            showEmpty(
                getString(R.string.home_empty_title),
                getString(R.string.diary_gallery_empty),
                R.drawable.img_empty_logs,
                showAction = true,
            )
            return
        }
        hideEmpty()
        // A tap shows a dialog with the content, or the title when the content is blank.
        rv.adapter = DiaryAdapter(filtered, dateFormat) { e ->
            val body = buildString {
                append(if (e.content.isBlank()) e.title else e.content)
                // Expense entries add the amount: 1250 cents gives 1250 / 100.0 = 12.5, shown as
                // ¥12.50.
                if (e.kind == DiaryEntity.KIND_EXPENSE && e.amountCents != null) {
                    append("\n\n")
                    append("¥${"%.2f".format(e.amountCents / 100.0)}")
                }
            }
            AlertDialog.Builder(requireContext())
                .setTitle(e.title)
                .setMessage(body)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
    }

    // Renders a fixed list of articles in a layout picked at runtime; its holder views are
    // nullable, so a layout may leave out the title, cover or author.
    private class FeedAdapter(
        private val items: List<FlowerArticleDto>,
        private val feedLayout: Int,
        private val onClick: (Int) -> Unit,
    ) : RecyclerView.Adapter<FeedAdapter.VH>() {
        class VH(v: View) : RecyclerView.ViewHolder(v) {
            val title: TextView? = feedChild(v, R.id.tv_title)
            val cover: ImageView? = feedChild(v, R.id.iv_cover)
            val author: TextView? = feedChild(v, R.id.tv_author)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context).inflate(feedLayout, parent, false)
            return VH(v)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = items[position]
            holder.title?.text = item.title
            // Every article row shows the same official author string, not a value from the
            // article.
            holder.author?.text = holder.itemView.context
                .getString(R.string.diary_official_author)
            val cover = item.coverUrl
            val coverView = holder.cover
            if (coverView != null) {
                // A missing cover hides the view and clears its drawable, so a recycled row does
                // not keep the image from an earlier article.
                if (!cover.isNullOrBlank()) {
                    coverView.visibility = View.VISIBLE
                    Coil.imageLoader(coverView.context).enqueue(
                        ImageRequest.Builder(coverView.context).data(cover).target(coverView).build(),
                    )
                } else {
                    coverView.visibility = View.GONE
                    coverView.setImageDrawable(null)
                }
            }
            // Passes only the article id, which the fragment turns into a detail screen launch.
            holder.itemView.setOnClickListener { onClick(item.id) }
        }

        override fun getItemCount(): Int = items.size
    }

    // Renders diary entries with two row layouts chosen by kind; expense entries get the expense
    // layout and every other kind gets the growth layout.
    private class DiaryAdapter(
        private val items: List<DiaryEntity>,
        private val dateFormat: SimpleDateFormat,
        private val onClick: (DiaryEntity) -> Unit,
    ) : RecyclerView.Adapter<DiaryAdapter.VH>() {
        companion object {
            private const val TYPE_EXPENSE = 1
            private const val TYPE_GROWTH = 2
        }

        /**
         * Any kind other than KIND_EXPENSE maps to TYPE_GROWTH, so an unknown kind is drawn as a
         * growth entry.
         */
        override fun getItemViewType(position: Int): Int =
            if (items[position].kind == DiaryEntity.KIND_EXPENSE) TYPE_EXPENSE else TYPE_GROWTH

        class VH(v: View) : RecyclerView.ViewHolder(v) {
            val title: TextView? = feedChild(v, R.id.tv_title)
            val author: TextView? = feedChild(v, R.id.tv_author)
            val cover: ImageView? = feedChild(v, R.id.iv_cover)
            val amount: TextView? = feedChild(v, R.id.tv_amount)
        }

        /**
         * The view type from getItemViewType decides which layout is inflated, so a holder is only
         * reused for rows of the same kind.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val layout = if (viewType == TYPE_EXPENSE) {
                R.layout.item_diary_expense
            } else {
                R.layout.item_diary_growth
            }
            val v = LayoutInflater.from(parent.context).inflate(layout, parent, false)
            return VH(v)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = items[position]
            val ctx = holder.itemView.context
            // Date(long) takes milliseconds since the epoch, so createdAt is read as a millisecond
            // timestamp.
            val dateText = dateFormat.format(Date(item.createdAt))
            holder.title?.text = item.title
            when (item.kind) {
                DiaryEntity.KIND_EXPENSE -> {
                    // The stored category key is turned into a label resource by
                    // DiaryExpenseCategories and shown in the meta line with the date.
                    val categoryLabel = ctx.getString(
                        DiaryExpenseCategories.labelResForKey(item.expenseCategory),
                    )
                    holder.author?.text = ctx.getString(
                        R.string.diary_expense_meta,
                        dateText,
                        categoryLabel,
                    )
                    // A null amount is shown as ¥0.00, and 250 cents shows as ¥2.50.
                    holder.amount?.text = "¥${"%.2f".format((item.amountCents ?: 0L) / 100.0)}"
                    holder.amount?.visibility = View.VISIBLE
                }
                else -> {
                    // The meta line uses the preset tag and falls back to the title when there is
                    // none.
                    val tag = item.presetTag ?: item.title
                    holder.author?.text = ctx.getString(R.string.diary_growth_meta, dateText, tag)
                    val coverView = holder.cover
                    // ImageUriResolver picks the image source from the remote URL and the local
                    // URI; a null or blank result hides the cover.
                    val imageUrl = ImageUriResolver.resolve(item.remoteImageUrl, item.imageUri)
                    if (coverView != null) {
                        if (!imageUrl.isNullOrBlank()) {
                            coverView.visibility = View.VISIBLE
                            Coil.imageLoader(coverView.context).enqueue(
                                ImageRequest.Builder(coverView.context).data(imageUrl).target(coverView).build(),
                            )
                        } else {
                            // Clearing the drawable stops a recycled growth row from showing an
                            // earlier entry's photo.
                            coverView.visibility = View.GONE
                            coverView.setImageDrawable(null)
                        }
                    }
                }
            }
            // Hands the whole entry to the fragment, which builds the detail dialog from its
            // title, content, kind and amount.
            holder.itemView.setOnClickListener { onClick(item) }
        }

        override fun getItemCount(): Int = items.size
    }
}
