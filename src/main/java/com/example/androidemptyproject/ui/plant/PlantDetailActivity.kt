/*
 * Shows one plant's details and care history, and lets the user log quick care actions, change its
 * status with a required photo, or delete it. onCreate checks login and the plant id, then wires
 * the views. It loads the plant once and collects care logs into CareLogAdapter while the screen
 * is started. Quick actions and the status sheet write through LocalDataRepository, then show a
 * timed success overlay. The status sheet shares sheetPhotoUri and refreshSheetPhoto with the
 * gallery and camera result callbacks. The camera path runs from the permission check to a
 * FileProvider uri kept in pendingCameraUri, which the capture callback reads back.
 */
package com.example.androidemptyproject.ui.plant

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.example.androidemptyproject.R
import com.example.androidemptyproject.data.PlantDisplayHelper
import com.example.androidemptyproject.data.local.CareLogEntity
import com.example.androidemptyproject.data.local.LocalDataRepository
import com.example.androidemptyproject.data.local.PlantEntity
import com.example.androidemptyproject.util.ImageUriResolver
import com.example.androidemptyproject.util.PlantImageStorage
import com.example.androidemptyproject.util.UserPrefs
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

class PlantDetailActivity : AppCompatActivity() {

    private lateinit var repo: LocalDataRepository
    /**
     * Zero means no plant was passed; onCreate finishes on it.
     */
    var plantId: Long = 0
    /**
     * Filled by loadPlant and by a status save. The status sheet reads it to preselect a radio
     * button; if it is still null, no button is checked and saving falls through to
     * STATUS_HEALTHY.
     */
    var plant: PlantEntity? = null

    private lateinit var overlay: View
    private lateinit var tvSuccess: TextView
    lateinit var rvLogs: RecyclerView
    lateinit var emptyLogs: View

    lateinit var tvLogCount: TextView

    /**
     * Only deletes the row; the list itself refreshes through the careLogs flow collected in
     * onCreate.
     */
    private val logAdapter = CareLogAdapter { id ->
        lifecycleScope.launch { repo.deleteCareLog(id) }
    }

    /**
     * Main-looper handler used only to hide the success overlay after a delay.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both early exits happen before any lateinit view or repo is assigned, so nothing below
        // may run after finish().
        if (!UserPrefs.isLoggedIn) {
            finish()
            return
        }
        setContentView(R.layout.activity_plant_detail)
        // A missing extra also yields 0L and ends the activity.
        plantId = intent.getLongExtra(EXTRA_PLANT_ID, 0L)
        if (plantId == 0L) {
            finish()
            return
        }
        repo = LocalDataRepository(this)

        overlay = findViewById(R.id.overlay_success)
        tvSuccess = findViewById(R.id.tv_success_msg)
        rvLogs = findViewById(R.id.rv_logs)
        emptyLogs = findViewById(R.id.empty_logs)
        tvLogCount = findViewById(R.id.tv_log_count)
        rvLogs.layoutManager = LinearLayoutManager(this)
        rvLogs.adapter = logAdapter

        findViewById<ImageView>(R.id.btn_back).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.btn_more).setOnClickListener { view -> showMoreMenu(view) }

        bindCareAction(R.id.btn_water, R.drawable.ic_care_water, R.string.care_water) {
            recordQuick("water")
        }
        bindCareAction(R.id.btn_fertilize, R.drawable.ic_care_fertilize, R.string.care_fertilize) {
            recordQuick("fertilize")
        }
        bindCareAction(R.id.btn_prune, R.drawable.ic_care_prune, R.string.care_prune) {
            recordQuick("prune")
        }
        bindCareAction(R.id.btn_repot, R.drawable.ic_care_repot, R.string.care_repot) {
            recordQuick("repot")
        }
        bindCareAction(R.id.btn_status, R.drawable.ic_care_status, R.string.care_status, R.drawable.bg_chip_selected) {
            showStatusSheet()
        }

        // Runs once per onCreate, not on resume, so status changes elsewhere reach the header only
        // through the save handler writing tv_status directly.
        lifecycleScope.launch { loadPlant() }
        // repeatOnLifecycle cancels the collection when the screen stops and starts a fresh one on
        // each return to STARTED.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Keep the care log list in sync while the screen is visible
                repo.careLogs(plantId).collect { logs ->
                    logAdapter.submit(logs)
                    tvLogCount.text = logs.size.toString()
                    emptyLogs.visibility = if (logs.isEmpty()) View.VISIBLE else View.GONE
                }
            }
        }
    }

    /**
     * Finishes the screen when the repository has no row for plantId.
     */
    private suspend fun loadPlant() {
        val p = repo.getPlant(plantId)
        if (p == null) {
            finish()
            return
        }
        plant = p
        findViewById<TextView>(R.id.tv_name).text = p.name
        findViewById<TextView>(R.id.tv_status).text = PlantDisplayHelper.statusLabel(this, p.status)
        findViewById<TextView>(R.id.tv_water_interval).text = getString(R.string.plants_interval_days, p.waterIntervalDays)
        // Formats the epoch-millisecond addedAt as, for example, 2024-03-07.
        val df = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        findViewById<TextView>(R.id.tv_added_date).text =
            getString(R.string.plant_added_date_format, df.format(Date(p.addedAt)))
        val tvNote = findViewById<TextView>(R.id.tv_note)
        // A note of only spaces trims to empty and hides the view.
        val noteText = p.note?.trim().orEmpty()
        if (noteText.isNotEmpty()) {
            tvNote.text = noteText
            tvNote.visibility = View.VISIBLE
        } else {
            tvNote.visibility = View.GONE
        }
        val iv = findViewById<ImageView>(R.id.iv_hero)
        // With no resolvable cover, the drawable is cleared and the rounded background stands in.
        val resolved = ImageUriResolver.resolveLocal(p.coverUri)
        if (!resolved.isNullOrEmpty()) {
            iv.load(resolved) {
                crossfade(true)
                placeholder(R.drawable.bg_field_rounded)
            }
        } else {
            iv.setImageDrawable(null)
            iv.setBackgroundResource(R.drawable.bg_field_rounded)
        }
    }

    /**
     * Each care button is a layout holding iv_care_icon and tv_care_label. Only the status button
     * passes a different icon background.
     */
    private fun bindCareAction(rootId: Int, iconRes: Int, labelRes: Int, iconBg: Int = R.drawable.bg_care_action_circle, onClick: () -> Unit) {
        val root = findViewById<View>(rootId)
        val iv = root.findViewById<ImageView>(R.id.iv_care_icon)
        iv.setImageResource(iconRes)
        iv.setBackgroundResource(iconBg)
        root.findViewById<TextView>(R.id.tv_care_label).setText(labelRes)
        root.setOnClickListener { onClick() }
    }

    /**
     * The entry carries only plantId and type, so its other fields take the entity's defaults. The
     * overlay appears only after the insert returns.
     */
    private fun recordQuick(type: String) {
        lifecycleScope.launch {
            repo.addCareLog(
                CareLogEntity(
                    plantId = plantId,
                    type = type
                )
            )
            showSuccessOverlay(type)
        }
    }

    /**
     * Clearing pending callbacks first restarts the 1200 ms timer on every call. With taps at 0
     * and 1000 ms, the overlay hides at 2200 ms instead of at 1200.
     */
    fun showSuccessOverlay(type: String) {
        tvSuccess.text = PlantDisplayHelper.careSuccessMessage(this, type)
        overlay.visibility = View.VISIBLE
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({ overlay.visibility = View.GONE }, 1200L)
    }

    /**
     * The menu has a single item with id 1, which opens the delete confirmation.
     */
    private fun showMoreMenu(anchor: View) {
        PopupMenu(this, anchor).apply {
            menu.add(0, 1, 0, R.string.plants_delete)
            setOnMenuItemClickListener { item ->
                if (item.itemId == 1) confirmDeletePlant()
                true
            }
            show()
        }
    }

    private fun confirmDeletePlant() {
        AlertDialog.Builder(this)
            .setMessage(R.string.plants_delete_confirm)
            .setPositiveButton(R.string.common_confirm) { _, _ ->
                lifecycleScope.launch {
                    // Deletion finishes before finish() runs, so the screen closes only after the
                    // row is gone.
                    repo.deletePlant(plantId)
                    finish()
                }
            }
            .setNegativeButton(R.string.common_cancel, null)
            .show()
    }

    /**
     * Stored photo string for the open status sheet; reset on every open, so a photo never carries
     * over between sheets.
     */
    private var sheetPhotoUri: String? = null
    // Target of the current camera capture, read back when the result arrives
    private var pendingCameraUri: Uri? = null

    /**
     * Save is enabled only while a photo is set, and its background follows that state.
     */
    private fun updateSaveState(btn: TextView) {
        val can = !sheetPhotoUri.isNullOrEmpty()
        btn.isEnabled = can
        btn.setBackgroundResource(
            if (can) R.drawable.bg_primary_button else R.drawable.bg_btn_disabled
        )
    }

    private fun showStatusSheet() {
        sheetPhotoUri = null
        val sheet = BottomSheetDialog(this)
        val v = layoutInflater.inflate(R.layout.bottom_sheet_plant_status, null)
        sheet.setContentView(v)
        val ivPhoto = v.findViewById<ImageView>(R.id.iv_photo)
        val tvPhotoHint = v.findViewById<TextView>(R.id.tv_photo_hint)
        val btnSave = v.findViewById<TextView>(R.id.btn_save)
        val etDesc = v.findViewById<EditText>(R.id.et_desc)
        val rbHealthy = v.findViewById<RadioButton>(R.id.rb_healthy)
        val rbDormant = v.findViewById<RadioButton>(R.id.rb_dormant)
        val rbSick = v.findViewById<RadioButton>(R.id.rb_sick)

        plant?.let {
            when (it.status) {
                PlantEntity.STATUS_DORMANT -> rbDormant.isChecked = true
                PlantEntity.STATUS_SICK -> rbSick.isChecked = true
                else -> rbHealthy.isChecked = true
            }
        }

        // Rebuilt on each sheet open so it captures that sheet's views. The picker and camera
        // callbacks call it after setting sheetPhotoUri.
        refreshSheetPhoto = {
            val resolved = ImageUriResolver.resolveLocal(sheetPhotoUri)
            if (!resolved.isNullOrEmpty()) {
                ivPhoto.load(resolved) { crossfade(true) }
                tvPhotoHint.visibility = View.GONE
            } else {
                ivPhoto.setImageDrawable(null)
                tvPhotoHint.visibility = View.VISIBLE
            }
            updateSaveState(btnSave)
        }

        refreshSheetPhoto?.invoke()
        // The chooser has two entries: index 0 opens the content picker for any image type, and
        // index 1 goes through the camera permission flow.
        v.findViewById<FrameLayout>(R.id.box_photo).setOnClickListener {
            AlertDialog.Builder(this)
                .setItems(arrayOf("相册", "拍照")) { _, which ->
                    when (which) {
                        0 -> pickImage.launch("image/*")
                        1 -> requestCameraForSheet()
                    }
                }
                .show()
        }
        v.findViewById<TextView>(R.id.btn_cancel).setOnClickListener { sheet.dismiss() }
        btnSave.setOnClickListener {
            // Repeats the photo check even though the button is disabled without one, and shows a
            // toast instead of saving.
            val uri = sheetPhotoUri
            if (uri.isNullOrEmpty()) {
                Toast.makeText(this@PlantDetailActivity, R.string.photo_required, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val statusKey = when {
                rbDormant.isChecked -> PlantEntity.STATUS_DORMANT
                rbSick.isChecked -> PlantEntity.STATUS_SICK
                else -> PlantEntity.STATUS_HEALTHY
            }
            // A blank description becomes a null note, so the log row falls back to its title.
            val statusNote = etDesc.text.toString().trim().ifEmpty { null }
            lifecycleScope.launch {
                // Re-reads the plant rather than trusting the cached copy; if it is gone, nothing
                // is saved and the sheet stays open.
                val p = repo.getPlant(plantId) ?: return@launch
                // Only the status changes on the plant; the description and photo go into the new
                // care log.
                val updated = p.copy(status = statusKey)
                repo.updatePlant(updated)
                plant = updated
                findViewById<TextView>(R.id.tv_status).text = PlantDisplayHelper.statusLabel(this@PlantDetailActivity, statusKey)
                repo.addCareLog(
                    CareLogEntity(
                        plantId = plantId,
                        type = "status",
                        note = statusNote,
                        photoUri = uri
                    )
                )
                // Dismissed only after both writes complete.
                sheet.dismiss()
                showSuccessOverlay("status")
            }
        }
        sheet.show()
    }

    /**
     * Renders care logs; submit replaces the whole list and redraws every row.
     */
    class CareLogAdapter(private val onDelete: (Long) -> Unit) : RecyclerView.Adapter<CareLogAdapter.VH>() {
        private var items: List<CareLogEntity> = emptyList()
        /**
         * Formats rows as, for example, 3/7 09:05.
         */
        private val timeFmt = SimpleDateFormat("M/d HH:mm", Locale.CHINA)

        fun submit(list: List<CareLogEntity>) {
            items = list
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_care_log, parent, false)
            return VH(v)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val log = items[position]
            val ctx = holder.itemView.context
            holder.title.text = PlantDisplayHelper.careTypeLabel(ctx, log.type)
            // With no note, the subtitle repeats the type label.
            holder.sub.text = if (!log.note.isNullOrEmpty()) log.note else holder.title.text
            holder.time.text = timeFmt.format(Date(log.createdAt))
            holder.icon.setImageResource(iconFor(log.type))
            holder.icon.setBackgroundResource(R.drawable.bg_care_action_circle)
            holder.delete.setOnClickListener { onDelete(log.id) }
        }

        /**
         * Any type not listed, including "status", gets the status icon.
         */
        private fun iconFor(type: String): Int = when (type) {
            "water" -> R.drawable.ic_care_water
            "fertilize" -> R.drawable.ic_care_fertilize
            "prune" -> R.drawable.ic_care_prune
            "repot" -> R.drawable.ic_care_repot
            else -> R.drawable.ic_care_status
        }

        override fun getItemCount() = items.size

        class VH(v: View) : RecyclerView.ViewHolder(v) {
            val icon: ImageView = v.findViewById(R.id.iv_type)
            val title: TextView = v.findViewById(R.id.tv_title)
            val sub: TextView = v.findViewById(R.id.tv_sub)
            val time: TextView = v.findViewById(R.id.tv_time)
            val delete: ImageView = v.findViewById(R.id.btn_delete)
        }
    }

    companion object {
        private const val EXTRA_PLANT_ID = "plant_id"
        /**
         * Builds the launch intent with the same extra key onCreate reads.
         */
        fun intent(context: Context, plantId: Long) =
            Intent(context, PlantDetailActivity::class.java).putExtra(EXTRA_PLANT_ID, plantId)
    }

    /**
     * Null until the first status sheet opens; it stays set after the sheet is dismissed.
     */
    private var refreshSheetPhoto: (() -> Unit)? = null

    /**
     * Registered as a property initializer, so registration happens before the activity starts. If
     * persistImage returns null, the raw content uri string is kept instead.
     */
    private val pickImage = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri ?: return@registerForActivityResult
        val stored = PlantImageStorage.persistImage(this, uri) ?: uri.toString()
        sheetPhotoUri = stored
        refreshSheetPhoto?.invoke()
    }

    /**
     * A cancelled or failed capture leaves sheetPhotoUri unchanged.
     */
    private val takePicture = registerForActivityResult(ActivityResultContracts.TakePicture()) { ok ->
        val uri = pendingCameraUri
        if (ok && uri != null) {
            val stored = PlantImageStorage.persistImage(this, uri) ?: uri.toString()
            sheetPhotoUri = stored
            refreshSheetPhoto?.invoke()
        }
    }

    /**
     * A denied permission does nothing further.
     */
    private val requestCamera = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) launchCamera()
    }

    private fun requestCameraForSheet() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            launchCamera()
        } else {
            requestCamera.launch(Manifest.permission.CAMERA)
        }
    }

    private fun launchCamera() {
        // Each capture gets a timestamped file in the cache directory, so earlier captures are not
        // overwritten.
        val file = File(cacheDir, "plant_status_${System.currentTimeMillis()}.jpg")
        val uri = FileProvider.getUriForFile(this, "${packageName}.fileprovider", file)
        // Saved before launching so the capture callback, which receives only a success flag,
        // knows which uri was written.
        pendingCameraUri = uri
        takePicture.launch(uri)
    }
}
