/*
 * Shows plants in a RecyclerView, filtered by name, tag, status and an excluded id, and optionally
 * grouped into day sections for timeline styles. submit() replaces the source list and filter()
 * replaces the criteria. Both rebuild the derived rows through applyFilter, which then refreshes
 * the whole list. Binding fills text chosen by the style string and loads the cover through Coil.
 * It also wires the checklist checkbox and the click callbacks. The companion's overdue check is
 * reused for the meta tag and for counting.
 */
package com.example.androidemptyproject.ui.discover

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.example.androidemptyproject.R
import com.example.androidemptyproject.data.PlantDisplayHelper
import com.example.androidemptyproject.data.local.PlantEntity
import com.example.androidemptyproject.util.CareChecklistPrefs
import com.example.androidemptyproject.util.ImageUriResolver
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * The style string decides timeline grouping, checkbox use and meta text, and itemLayout is
 * inflated only for plant rows. onOpen receives the plant id, and onCheck may be null, in which
 * case checkbox changes do nothing.
 */
class DiscoverPlantAdapter(
    private val style: String,
    @param:LayoutRes private val itemLayout: Int,
    private val onOpen: (Long) -> Unit,
    private val onCheck: ((PlantEntity, Boolean) -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Unfiltered source list; only rows is indexed by adapter positions.
     */
    private var all: List<PlantEntity> = emptyList()
    private var rows: List<Row> = emptyList()
    private var query: String = ""
    private var tag: String? = null
    private var status: String? = null
    private var excludePlantId: Long? = null
    /**
     * dateFmt gives the short month/day meta text, while dayFmt yields the full-day keys that
     * group the timeline sections.
     */
    private val dateFmt = SimpleDateFormat("M/d", Locale.CHINA)
    private val dayFmt = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

    fun submit(plants: List<PlantEntity>) {
        all = plants
        applyFilter()
    }

    fun filter(q: String, tagFilter: String?, statusFilter: String?, excludeId: Long? = null) {
        query = q
        tag = tagFilter
        status = statusFilter
        excludePlantId = excludeId
        applyFilter()
    }

    /**
     * Header rows are excluded, so this counts matching plants only.
     */
    fun visibleCount(): Int = rows.count { it is Row.PlantRow }

    /**
     * All criteria are combined with AND, and an empty query or a null tag, status or excluded id
     * passes every plant; for example, query "ros" matches "Rose" because case is ignored.
     */
    private fun applyFilter() {
        val list = all.filter { p ->
            val qOk = query.isEmpty() || p.name.contains(query, ignoreCase = true)
            val tOk = tag == null || p.tagList().contains(tag)
            val sOk = status == null || p.status == status
            val exOk = excludePlantId == null || p.id != excludePlantId
            qOk && tOk && sOk && exOk
        }
        // Sorting newest care first and then grouping keeps first-appearance order, so sections
        // come out in descending day order. Plants whose lastCareAt is not positive fall under the
        // "—" header, after any dated sections when lastCareAt is zero.
        rows = if (DiscoverBrowseStyles.useTimeline(style)) {
            list.sortedByDescending { it.lastCareAt }.groupBy { p ->
                if (p.lastCareAt > 0) dayFmt.format(Date(p.lastCareAt)) else "—"
            }.flatMap { (day, items) ->
                buildList<Row> {
                    add(Row.Header(day))
                    items.forEach { add(Row.PlantRow(it)) }
                }
            }
        } else {
            list.map { Row.PlantRow(it) }
        }
        // A full refresh is used because filtering or regrouping can change any row.
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int = when (rows[position]) {
        is Row.Header -> VIEW_HEADER
        is Row.PlantRow -> VIEW_PLANT
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inf = LayoutInflater.from(parent.context)
        return if (viewType == VIEW_HEADER) {
            HeaderVH(inf.inflate(R.layout.item_plant_timeline_header, parent, false))
        } else {
            PlantVH(inf.inflate(itemLayout, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts hold because getItemViewType picks the holder type from the same row.
        when (val row = rows[position]) {
            is Row.Header -> (holder as HeaderVH).section.text = row.label
            is Row.PlantRow -> bindPlant((holder as PlantVH).itemView, row.plant)
        }
    }

    override fun getItemCount(): Int = rows.size

    private fun bindPlant(itemView: View, p: PlantEntity) {
        val ctx = itemView.context
        itemView.findViewById<TextView?>(R.id.tv_name)?.text = p.name
        itemView.findViewById<TextView?>(R.id.tv_meta)?.text = metaText(ctx, p)

        // Plant layouts must contain iv_icon or iv_avatar, or the cast fails.
        val iv = (itemView.findViewById<ImageView?>(R.id.iv_icon)
            ?: itemView.findViewById(R.id.iv_avatar)) as ImageView
        val ph = itemView.findViewById<View?>(R.id.iv_icon_placeholder)
        val emoji = itemView.findViewById<TextView?>(R.id.tv_icon_emoji)
        val resolved = ImageUriResolver.resolveLocal(p.coverUri)
        // Recycled views keep old visibility, so each branch sets it explicitly. On a load error
        // the image is cleared and the placeholder shown again.
        if (!resolved.isNullOrEmpty()) {
            iv.visibility = View.VISIBLE
            ph?.visibility = View.GONE
            emoji?.visibility = View.GONE
            Coil.imageLoader(iv.context).enqueue(
                ImageRequest.Builder(iv.context)
                    .data(resolved)
                    .target(iv)
                    .crossfade(true)
                    .placeholder(R.drawable.bg_field_rounded)
                    .listener(object : ImageRequest.Listener {
                        override fun onStart(request: ImageRequest) = Unit
                        override fun onSuccess(request: ImageRequest, result: SuccessResult) = Unit
                        override fun onError(request: ImageRequest, result: ErrorResult) {
                            iv.setImageDrawable(null)
                            ph?.visibility = View.VISIBLE
                        }
                        override fun onCancel(request: ImageRequest) = Unit
                    })
                    .build()
            )
        } else {
            iv.setImageDrawable(null)
            iv.visibility = View.VISIBLE
            ph?.visibility = View.VISIBLE
            emoji?.visibility = View.GONE
        }

        val cb = itemView.findViewById<CheckBox?>(R.id.cb_done)
        if (cb != null && DiscoverBrowseStyles.useChecklist(style)) {
            // The listener is detached before restoring the saved state, so setting isChecked does
            // not report a change for the plant this view showed earlier.
            cb.setOnCheckedChangeListener(null)
            cb.isChecked = CareChecklistPrefs.isChecked(p.id)
            cb.setOnCheckedChangeListener { _, checked ->
                onCheck?.invoke(p, checked)
            }
        }
        itemView.setOnClickListener { onOpen(p.id) }
    }

    /**
     * An unknown style falls to the else branch, which shows the last care date or the never-cared
     * text.
     */
    private fun metaText(ctx: Context, p: PlantEntity): String = when (style) {
        "checklist_board" ->
            ctx.getString(R.string.plants_interval_days, p.waterIntervalDays)
        "stack_stat_table" ->
            locationOrNote(p).ifBlank {
                if (p.lastCareAt > 0) dateFmt.format(Date(p.lastCareAt))
                else ctx.getString(R.string.plants_never_cared)
            }
        "cycle_table" ->
            PlantDisplayHelper.statusLabel(ctx, p.status) + " · " +
                (if (p.lastCareAt > 0) dateFmt.format(Date(p.lastCareAt))
                else ctx.getString(R.string.plants_never_cared)) +
                " · " + ctx.getString(R.string.plants_interval_days, p.waterIntervalDays)
        "interval_split" -> {
            val base = ctx.getString(R.string.plants_interval_days, p.waterIntervalDays)
            // The overdue tag is appended only when isOverdue holds, for example "base · overdue
            // tag".
            if (isOverdue(p)) "$base · ${ctx.getString(R.string.plants_overdue_tag)}"
            else base
        }
        "mood_focus",
        "bloom_grid",
        "cover_wall",
        "notebook_index" ->
            PlantDisplayHelper.statusLabel(ctx, p.status)
        else ->
            if (p.lastCareAt > 0) dateFmt.format(Date(p.lastCareAt))
            else ctx.getString(R.string.plants_never_cared)
    }

    // The "location" field is read reflectively since PlantEntity may not declare it.
    private fun locationOrNote(p: PlantEntity): String {
        // Any reflection failure or non-String value becomes null and then empty, which makes the
        // method fall back to the note.
        val loc = runCatching {
            PlantEntity::class.java.getDeclaredField("location").get(p) as? String
        }.getOrNull().orEmpty()
        return if (loc.isNotBlank()) loc else p.note.orEmpty()
    }

    /**
     * A sealed hierarchy lets the when expressions over rows stay exhaustive without an else.
     */
    private sealed class Row {
        data class Header(val label: String) : Row()
        data class PlantRow(val plant: PlantEntity) : Row()
    }

    private class HeaderVH(v: View) : RecyclerView.ViewHolder(v) {
        val section: TextView = v.findViewById(R.id.tv_section)
    }

    private class PlantVH(v: View) : RecyclerView.ViewHolder(v)

    companion object {
        private const val VIEW_HEADER = 0
        private const val VIEW_PLANT = 1

        /**
         * A plant needs a positive interval to be overdue, and a never-cared plant counts as
         * Int.MAX_VALUE days, so it is overdue whenever its interval is positive. toDays
         * truncates, so with a 3-day interval, 3.5 days since care gives 3 >= 3 (overdue) while
         * 2.9 days gives 2 (not overdue).
         */
        fun isOverdue(p: PlantEntity, now: Long = System.currentTimeMillis()): Boolean =
            p.waterIntervalDays > 0 &&
                (if (p.lastCareAt > 0) TimeUnit.MILLISECONDS.toDays(now - p.lastCareAt).toInt() else Int.MAX_VALUE) >=
                p.waterIntervalDays

        /**
         * Each isOverdue call reads the clock on its own, because only the default now is used.
         */
        fun overdueCount(plants: List<PlantEntity>): Int = plants.count { isOverdue(it) }
    }
}
