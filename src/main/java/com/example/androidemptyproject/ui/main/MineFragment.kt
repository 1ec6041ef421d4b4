/*
 * Builds the "mine" tab: a header whose nickname, level, avatar and three stat tiles depend on
 * login state, a check-in panel with a seven-day strip, four quick-action tiles and a list of the
 * user's plants. A coroutine bound to the view lifecycle collects the user's plant flow from the
 * local repository and, on each emission, updates the cached counts, the header stats, the adapter
 * and the empty placeholder. refreshAll re-reads login state and the check-in streak when the view
 * is created, on every resume and when the login screen returns. The check-in bottom sheet writes
 * the same streak field the header reads, then redraws the panel, itself and the header so all
 * three agree.
 */
package com.example.androidemptyproject.ui.main

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.dispose
import coil.load
import com.example.androidemptyproject.R
import com.example.androidemptyproject.data.MineLevelHelper
import com.example.androidemptyproject.data.PlantDisplayHelper
import com.example.androidemptyproject.data.local.LocalDataRepository
import com.example.androidemptyproject.data.local.PlantEntity
import com.example.androidemptyproject.ui.login.LoginActivity
import com.example.androidemptyproject.ui.mine.MessagesActivity
import com.example.androidemptyproject.ui.mine.MineSettingsActivity
import com.example.androidemptyproject.ui.plant.AddPlantActivity
import com.example.androidemptyproject.ui.plant.PlantDetailActivity
import com.example.androidemptyproject.util.CheckInDayUi
import com.example.androidemptyproject.util.FeaturePrefs
import com.example.androidemptyproject.util.UserPrefs
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * 我的：体系化头部（头像/等级/统计/签到卡片）+ 快捷功能四宫格 + 统计跳转 + 我的植物 + 功能列表。
 */
class MineFragment : Fragment() {

    /**
     * Assigned in onViewCreated, so nothing may use it before the view is created.
     */
    private lateinit var localRepo: LocalDataRepository
    /**
     * Cached check-in streak from FeaturePrefs; refreshAll and the check-in dialog overwrite it,
     * and refreshHeader feeds it into the level.
     */
    private var streak = 0
    /**
     * Size of the latest plant list emitted by the flow; stays 0 until the first emission arrives.
     */
    private var plantCount = 0
    /**
     * Total care records across all listed plants, recomputed on every emission; it also fills the
     * achievement text.
     */
    private var careCount = 0

    /**
     * Held as a field, so the same adapter is reattached if the view is recreated; tapping a card
     * opens the detail screen by plant id.
     */
    private val plantAdapter = MinePlantAdapter { id ->
        startActivity(PlantDetailActivity.intent(requireContext(), id))
    }

    /**
     * Whatever the result code, returning from the login screen refreshes the whole page, since
     * login state may have changed.
     */
    private val loginLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { refreshAll() }

    /**
     * The result is ignored; this callback refreshes nothing itself.
     */
    private val addLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflater.inflate(R.layout.fragment_mine, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new repository is created each time the view is created.
        localRepo = LocalDataRepository(requireContext())

        val rv = view.findViewById<RecyclerView>(R.id.rv_mine_plants)
        rv.layoutManager = LinearLayoutManager(requireContext())
        rv.adapter = plantAdapter
        // Turning off nested scrolling stops the list from handling scroll gestures on its own.
        rv.isNestedScrollingEnabled = false

        view.findViewById<View>(R.id.btn_settings).setOnClickListener {
            startActivity(Intent(requireContext(), MineSettingsActivity::class.java))
        }
        view.findViewById<TextView>(R.id.btn_login).setOnClickListener { goLogin() }
        view.findViewById<TextView>(R.id.tv_nickname).setOnClickListener {
            // Tapping the nickname only opens login when logged out; when logged in it does
            // nothing.
            if (!UserPrefs.isLoggedIn) goLogin()
        }

        // The card and its button share one action, so both open the same dialog, which itself
        // checks login.
        val openCheckIn: () -> Unit = { showCheckInDialog() }
        view.findViewById<View>(R.id.card_checkin).setOnClickListener { openCheckIn() }
        view.findViewById<TextView>(R.id.btn_checkin).setOnClickListener { openCheckIn() }

        view.findViewById<View>(R.id.row_messages).setOnClickListener {
            startActivity(Intent(requireContext(), MessagesActivity::class.java))
        }

        // 快捷功能四宫格
        bindQuickTile(R.id.quick_plants, R.drawable.ic_tab_discover, R.string.mine_quick_plants)
        bindQuickTile(R.id.quick_add, R.drawable.ic_fab_edit, R.string.mine_quick_add)
        bindQuickTile(R.id.quick_baodian, R.drawable.ic_baodian_book, R.string.mine_quick_baodian)
        bindQuickTile(R.id.quick_care, R.drawable.ic_mod_care, R.string.mine_quick_care)
        // Tab switches go through the host; if the host is not MainActivity the cast yields null
        // and the tap does nothing.
        view.findViewById<View>(R.id.quick_plants).setOnClickListener {
            (activity as? MainActivity)?.openTab(R.id.tab_discover)
        }
        // Adding a plant requires login; logged-out users are sent to the login screen instead.
        view.findViewById<View>(R.id.quick_add).setOnClickListener {
            if (UserPrefs.isLoggedIn) {
                addLauncher.launch(Intent(requireContext(), AddPlantActivity::class.java))
            } else {
                goLogin()
            }
        }
        view.findViewById<View>(R.id.quick_baodian).setOnClickListener {
            (activity as? MainActivity)?.openTab(R.id.tab_category)
        }
        view.findViewById<View>(R.id.quick_care).setOnClickListener {
            (activity as? MainActivity)?.openBaodianModule("care")
        }
        view.findViewById<TextView>(R.id.btn_view_all_plants).setOnClickListener {
            (activity as? MainActivity)?.openTab(R.id.tab_discover)
        }
        // Each stat tile gets its label here, while its value is written by updateHeaderStats; the
        // plant and care tiles check login before switching tabs.
        bindStatTile(view.findViewById(R.id.stat_plants), getString(R.string.mine_stat_plants)) {
            if (UserPrefs.isLoggedIn) {
                (activity as? MainActivity)?.openTab(R.id.tab_discover)
            } else {
                goLogin()
            }
        }
        bindStatTile(view.findViewById(R.id.stat_care), getString(R.string.mine_stat_month_care)) {
            if (UserPrefs.isLoggedIn) {
                (activity as? MainActivity)?.openTab(R.id.tab_discover)
            } else {
                goLogin()
            }
        }
        // The streak tile needs no login check here, because showCheckInDialog already redirects
        // logged-out users.
        bindStatTile(view.findViewById(R.id.stat_streak), getString(R.string.mine_stat_checkin)) {
            showCheckInDialog()
        }

        // repeatOnLifecycle(STARTED) cancels collection when the view stops and starts it again on
        // restart, so updates only reach a started view and a restart resubscribes to the flow.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                localRepo.observePlants().collect { list ->
                    plantCount = list.size
                    // Sums the care records of each plant; for example, plants with 3 and 2
                    // records give careCount 5.
                    val logCounts = localRepo.observeLogCounts().first()
                    careCount = list.sumOf { p -> logCounts[p.id] ?: 0 }
                    // Runs before the list is submitted so the header numbers and level match the
                    // rows about to be shown.
                    updateHeaderStats()
                    refreshHeader()
                    plantAdapter.submit(list)
                    // Exactly one of the placeholder and the list is visible: an empty list shows
                    // the placeholder.
                    val has = list.isNotEmpty()
                    view.findViewById<View>(R.id.empty_plants).visibility =
                        if (has) View.GONE else View.VISIBLE
                    view.findViewById<View>(R.id.rv_mine_plants).visibility =
                        if (has) View.VISIBLE else View.GONE
                }
            }
        }
        // Paints login state and check-in data at once; the plant stats show 0 until the flow
        // first emits.
        refreshAll()
    }

    override fun onResume() {
        super.onResume()
        // Picks up login or check-in changes made on other screens while this one was hidden.
        refreshAll()
    }

    override fun onDestroyView() {
        // The field-held adapter outlives the view, so the old list is detached from it.
        view?.findViewById<RecyclerView>(R.id.rv_mine_plants)?.adapter = null
        super.onDestroyView()
    }

    private fun refreshAll() {
        // Returns early when the view has been destroyed, for example if the login result arrives
        // after that.
        val view = view ?: return
        val loggedIn = UserPrefs.isLoggedIn
        view.findViewById<View>(R.id.content_logged_in).visibility =
            if (loggedIn) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.content_logged_out).visibility =
            if (!loggedIn) View.VISIBLE else View.GONE
        // The streak must be read before the panel and header redraw, because both read this
        // field.
        streak = FeaturePrefs.getCheckInStreak()
        refreshCheckInPanel()
        refreshHeader()
        updateHeaderStats()
    }

    private fun refreshCheckInPanel() {
        val view = view ?: return
        view.findViewById<TextView>(R.id.tv_checkin_streak).text =
            getString(R.string.mine_checkin_streak, streak)
        view.findViewById<TextView>(R.id.tv_checkin_streak_num).text =
            getString(R.string.mine_checkin_streak_days, streak)
        // Once today's check-in is done the button is disabled and restyled, so it cannot be
        // pressed a second time.
        val checked = FeaturePrefs.isCheckedInToday()
        val btn = view.findViewById<TextView>(R.id.btn_checkin)
        btn.text = if (checked) getString(R.string.mine_checkin_today_done)
        else getString(R.string.mine_checkin_btn)
        btn.isEnabled = !checked
        btn.setBackgroundResource(if (checked) R.drawable.bg_btn_disabled else R.drawable.bg_primary_button)

        val container = view.findViewById<LinearLayout>(R.id.checkin_week_preview)
        // The strip is cleared on every refresh so repeated calls do not add more cells;
        // logged-out users see an empty strip.
        container.removeAllViews()
        if (!UserPrefs.isLoggedIn) return
        // Asks FeaturePrefs for seven days of status and adds one cell per entry.
        val days = FeaturePrefs.recentCheckInStatus(7)
        val inflater = LayoutInflater.from(requireContext())
        days.forEach { day ->
            container.addView(buildDayCell(inflater, container, day))
        }
    }

    /**
     * The quick tiles share one layout, so only the icon and label change; with no view this does
     * nothing.
     */
    private fun bindQuickTile(rootId: Int, iconRes: Int, labelRes: Int) {
        val root = view?.findViewById<View>(rootId) ?: return
        root.findViewById<ImageView>(R.id.iv_quick_icon).setImageResource(iconRes)
        root.findViewById<TextView>(R.id.tv_quick_label).setText(labelRes)
    }

    private fun refreshHeader() {
        val view = view ?: return
        val loggedIn = UserPrefs.isLoggedIn

        val name = if (loggedIn) {
            // A blank nickname falls back to the masked phone number.
            UserPrefs.getNickname().ifBlank { UserPrefs.maskPhone(UserPrefs.getUserPhone()) }
        } else getString(R.string.mine_not_logged_in)
        view.findViewById<TextView>(R.id.tv_nickname).text = name

        // The level comes from cached values, so it is only as fresh as the last flow emission and
        // streak read; logged-out users get 0, shown as "-".
        val level = if (loggedIn) MineLevelHelper.computeLevel(
            streak,
            plantCount,
            careCount,
        ) else 0

        view.findViewById<TextView>(R.id.tv_level).text = getString(
            R.string.mine_level,
            if (loggedIn) level.toString() else "-"
        )

        // 头像：已登录且有远程 avatar URL 时加载，否则显示默认图标
        val ivAvatar = view.findViewById<ImageView>(R.id.iv_avatar)
        val avatar = UserPrefs.getAvatar()
        // Coil loads the remote avatar only when logged in and a URL is stored, cross-fading over
        // a rounded placeholder.
        if (loggedIn && avatar.isNotBlank()) {
            ivAvatar.load(avatar) {
                crossfade(true)
                placeholder(R.drawable.bg_card_rounded)
            }
        } else {
            // Otherwise the default leaf icon is shown, centered without being scaled up.
            ivAvatar.setImageResource(R.drawable.ic_empty_leaf)
            ivAvatar.scaleType = ImageView.ScaleType.CENTER_INSIDE
        }
    }

    private fun bindStatTile(tile: View, label: String, onClick: () -> Unit) {
        tile.findViewById<TextView>(R.id.tv_stat_label).text = label
        tile.setOnClickListener { onClick() }
    }

    /**
     * Logged-out users always see zeros, even though the cached counts may still hold values from
     * before.
     */
    private fun updateHeaderStats() {
        val view = view ?: return
        val loggedIn = UserPrefs.isLoggedIn
        val plants = if (loggedIn) plantCount else 0
        val care = if (loggedIn) careCount else 0
        val st = if (loggedIn) streak else 0

        view.findViewById<View>(R.id.stat_plants)
            .findViewById<TextView>(R.id.tv_stat_value).text = plants.toString()
        view.findViewById<View>(R.id.stat_care)
            .findViewById<TextView>(R.id.tv_stat_value).text = care.toString()
        view.findViewById<View>(R.id.stat_streak)
            .findViewById<TextView>(R.id.tv_stat_value).text = st.toString()

        val ach = view.findViewById<TextView>(R.id.tv_achievement)
        // The safe call skips the text if the layout has no achievement view.
        ach?.text = if (loggedIn) {
            getString(R.string.mine_achievement_fmt, careCount)
        } else ""
    }

    private fun goLogin() {
        // The launcher's callback runs refreshAll when the login screen returns.
        loginLauncher.launch(Intent(requireContext(), LoginActivity::class.java))
    }

    private fun showCheckInDialog() {
        // Checking in requires login, so logged-out users go to the login screen and no dialog is
        // built.
        if (!UserPrefs.isLoggedIn) { goLogin(); return }

        val dialog = BottomSheetDialog(requireContext())
        val dialogView = layoutInflater.inflate(R.layout.dialog_check_in, null)
        dialog.setContentView(dialogView)

        // bind reads the prefs again and rebuilds the dialog; it runs once before showing and
        // again after each check-in.
        fun bind() {
            streak = FeaturePrefs.getCheckInStreak()
            dialogView.findViewById<TextView>(R.id.tv_dialog_sub).text =
                getString(R.string.mine_checkin_dialog_sub, streak)

            val row = dialogView.findViewById<LinearLayout>(R.id.checkin_days_row)
            row.removeAllViews()
            FeaturePrefs.recentCheckInStatus(7).forEach { row.addView(buildDayCell(LayoutInflater.from(requireContext()), row, it)) }

            val btn = dialogView.findViewById<TextView>(R.id.btn_dialog_checkin)
            val done = FeaturePrefs.isCheckedInToday()
            btn.text = if (done) getString(R.string.mine_checkin_today_done)
            else getString(R.string.mine_checkin_do_now)
            btn.isEnabled = !done
            btn.setBackgroundResource(if (done) R.drawable.bg_btn_disabled else R.drawable.bg_primary_button)
            btn.setOnClickListener {
                // Checks the stored state again so a second tap before the button is disabled
                // cannot check in twice.
                if (FeaturePrefs.isCheckedInToday()) return@setOnClickListener
                // performCheckIn returns the new streak, which is stored in the shared field for
                // the header and panel to read.
                streak = FeaturePrefs.performCheckIn()
                Toast.makeText(requireContext(),
                    getString(R.string.mine_checkin_success, streak), Toast.LENGTH_SHORT).show()
                // Redraws the page panel, the dialog, the header level and the stats in turn, all
                // from the updated streak.
                refreshCheckInPanel()
                bind()
                refreshHeader()
                updateHeaderStats()
            }
        }

        bind()
        dialog.show()
    }

    private fun buildDayCell(
        inflater: LayoutInflater,
        parent: LinearLayout,
        day: CheckInDayUi,
    ): View {
        val cell = inflater.inflate(R.layout.item_check_in_day, parent, false)
        // Replaces the inflated layout params with weight 1 and zero width, so seven cells share
        // the row's width equally.
        cell.layoutParams = LinearLayout.LayoutParams(
            0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f
        )
        cell.findViewById<TextView>(R.id.tv_week).text = day.weekLabel
        cell.findViewById<TextView>(R.id.tv_date).text = day.labelDate
        val dot = cell.findViewById<View>(R.id.dot_unchecked)
        val check = cell.findViewById<ImageView>(R.id.iv_checked)
        // A checked day shows the tick and hides the dot; an unchecked day shows the reverse.
        if (day.checked) {
            dot.visibility = View.GONE
            check.visibility = View.VISIBLE
        } else {
            dot.visibility = View.VISIBLE
            check.visibility = View.GONE
        }
        // Today's cell gets a brand-colored outline: a 2 px stroke with a 12 px corner radius.
        if (day.isToday) {
            cell.background = GradientDrawable().apply {
                cornerRadius = 12f
                setStroke(2, ContextCompat.getColor(requireContext(), R.color.brand_primary))
            }
        }
        return cell
    }

    /**
     * Minimal adapter for the plant list: submit swaps the whole list and each row opens the plant
     * by id through onOpen.
     */
    private class MinePlantAdapter(private val onOpen: (Long) -> Unit) :
        RecyclerView.Adapter<MinePlantAdapter.VH>() {
        private var items: List<PlantEntity> = emptyList()
        /**
         * Formats dates as month/day without padding, so March 5 shows as "3/5".
         */
        private val dateFmt = SimpleDateFormat("M/d", Locale.CHINA)

        /**
         * notifyDataSetChanged rebinds every row; there is no diffing.
         */
        fun submit(list: List<PlantEntity>) { items = list; notifyDataSetChanged() }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            VH(LayoutInflater.from(parent.context).inflate(R.layout.item_plant_card, parent, false))

        override fun onBindViewHolder(holder: VH, position: Int) {
            val p = items[position]
            val ctx = holder.itemView.context
            holder.name.text = p.name
            holder.status.text = PlantDisplayHelper.statusLabel(ctx, p.status)
            val dotColor = ContextCompat.getColor(ctx, PlantDisplayHelper.statusDotColorRes(p.status))
            holder.dot.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(dotColor)
            }
            // A lastCareAt of 0 or less shows the "never cared" text instead of a date.
            holder.careHint.text = if (p.lastCareAt > 0L) dateFmt.format(Date(p.lastCareAt))
            else ctx.getString(R.string.plants_never_cared)
            // The shared plant card layout has a record count and a pin, which this list hides.
            holder.recordCount.visibility = View.GONE
            holder.pin.visibility = View.GONE
            // The cover image is loaded only when a cover URI is present; otherwise a recycled row's
            // pending load and picture are cleared.
            if (!p.coverUri.isNullOrEmpty()) holder.avatar.load(p.coverUri) { crossfade(true) }
            else { holder.avatar.dispose(); holder.avatar.setImageDrawable(null) }
            holder.itemView.setOnClickListener { onOpen(p.id) }
        }

        override fun getItemCount(): Int = items.size

        /**
         * Looks up the card's child views once so binding does not repeat findViewById for each
         * row.
         */
        class VH(v: View) : RecyclerView.ViewHolder(v) {
            val avatar: ImageView = v.findViewById(R.id.iv_avatar)
            val name: TextView = v.findViewById(R.id.tv_name)
            val status: TextView = v.findViewById(R.id.tv_status)
            val dot: View = v.findViewById(R.id.dot_status)
            val careHint: TextView = v.findViewById(R.id.tv_care_hint)
            val recordCount: TextView = v.findViewById(R.id.tv_record_count)
            val pin: ImageView = v.findViewById(R.id.btn_pin)
        }
    }
}
