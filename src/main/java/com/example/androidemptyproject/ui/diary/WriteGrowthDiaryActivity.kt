/*
 * Lets the user write a growth diary entry from preset tag chips, free text and one optional
 * photo, then saves it locally and, when signed in, uploads the photo. Tapping a chip highlights
 * it and copies its label into the text box. The photo box opens a dialog that checks permissions
 * before starting the system picker or the camera, and both results go through persistAndPreview,
 * which sets localImagePath. Save reads selectedPreset, the text and localImagePath, inserts the
 * entry, then adds the remote URL to it if the upload succeeds. pendingCameraUri is set before the
 * camera starts and is kept across recreation so the capture result can find its file.
 */
package com.example.androidemptyproject.ui.diary

import android.Manifest
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import coil.Coil
import coil.request.ImageRequest
import com.example.androidemptyproject.R
import com.example.androidemptyproject.data.local.DiaryEntity
import com.example.androidemptyproject.data.local.LocalDataRepository
import com.example.androidemptyproject.util.ImageUploader
import com.example.androidemptyproject.util.ImageUriResolver
import com.example.androidemptyproject.util.MediaPermissionHelper
import com.example.androidemptyproject.util.PlantImageStorage
import com.example.androidemptyproject.util.UserPrefs
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import kotlinx.coroutines.launch
import java.io.File

/**
 * Bundle key under which onSaveInstanceState stores the pending camera URI and onCreate reads it
 * back.
 */
private const val KEY_CAMERA_URI = "pending_camera_uri"

/** 打卡成长日记：预设 Chip + 输入框 + 图片 */
class WriteGrowthDiaryActivity : AppCompatActivity() {

    private lateinit var chipGroup: ChipGroup
    private lateinit var etContent: EditText

    private var selectedPreset: String? = null //添加一个空的变量用户存放最新选中的标签内容
    /**
     * The chip currently styled as selected, so the next tap can restyle it as neutral; null until
     * the first tap.
     */
    private var selectedPresetChip: Chip? = null
    /**
     * Target file for a capture in progress; the takePicture callback reads it because the
     * TakePicture result carries only a success flag.
     */
    private var pendingCameraUri: Uri? = null
    /**
     * Set by persistAndPreview, and a later photo replaces it; save uses it both as the entry's
     * imageUri and as the file to upload.
     */
    internal var localImagePath: String? = null //存放文件地址

    /**
     * A cancelled pick returns null and leaves any earlier photo in place.
     */
    private val pickVisualMedia = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri == null) return@registerForActivityResult
        persistAndPreview(uri)
    }

    private val takePicture = registerForActivityResult(ActivityResultContracts.TakePicture()) { ok ->
        val uri = pendingCameraUri
        // When capture fails or is cancelled, ok is false and the previous photo stays.
        if (ok && uri != null) persistAndPreview(uri)
    }

    private val requestGalleryPermissions = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { grants ->
        if (grants.values.isNotEmpty() && grants.values.any { !it }) {
            Toast.makeText(this, R.string.permission_gallery_denied, Toast.LENGTH_SHORT).show()
            return@registerForActivityResult
        }
        openGalleryPicker()
    }

    private val requestCamera = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) {
            launchCamera()
        } else {
            Toast.makeText(this, R.string.permission_camera_denied, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_write_growth_diary)
        // A capture started before the activity was recreated still lands on its own file.
        pendingCameraUri = savedInstanceState?.getString(KEY_CAMERA_URI)?.let(Uri::parse)

        findViewById<View>(R.id.btn_back).setOnClickListener { finish() } //返回
        chipGroup = findViewById(R.id.chip_presets)
        etContent = findViewById(R.id.et_content)
        bindPresetChips() // 绑定预设标签

        findViewById<View>(R.id.box_photo).setOnClickListener { showPhotoChoices() }

        val repo = LocalDataRepository(this)
        findViewById<TextView>(R.id.btn_save).setOnClickListener {
            // When no chip was tapped, presetTag below stays null while the title uses the default
            // growth label.
            val preset = selectedPreset?.takeIf { it.isNotBlank() }  //选中了标签则使用选中的标签，否则使用默认标题
                ?: getString(R.string.diary_kind_growth)
            val body = etContent.text.toString().trim() //获取记录信息
            // The screen closes once the save ends, so the button stays off after one tap.
            it.isEnabled = false
            lifecycleScope.launch {
                val entity = DiaryEntity(
                    kind = DiaryEntity.KIND_GROWTH, // 日记类型为“成长“
                    title = preset, // 标题
                    content = body, // 记录信息
                    presetTag = selectedPreset, // 选择的预设标签
                    imageUri = localImagePath, // 本地图片地址
                )
                // The entry is inserted before any upload, so it is kept locally even when the
                // upload fails or is skipped.
                val id = repo.addDiary(entity) // 添加到数据库中
                // Stays null when no photo was chosen, so only the saved toast shows; a signed-out
                // user with a photo sees the saved toast and then the skip toast.
                var uploadToastRes: Int? = null
                val localPath = localImagePath
                if (localPath != null) {  // 选了照片
                    if (UserPrefs.isLoggedIn) {
                        val up = ImageUploader.uploadFile(File(localPath))
                        if (up.isSuccess) {
                            val url = up.getOrThrow()
                            // Re-reads the entry by the id the insert returned and copies it with
                            // remoteImageUrl set, so only that field changes.
                            repo.getDiary(id)?.let { saved ->
                                repo.updateDiary(saved.copy(remoteImageUrl = url))
                            }
                            uploadToastRes = R.string.growth_upload_ok
                        } else {
                            uploadToastRes = R.string.growth_upload_fail
                        }
                    } else {
                        uploadToastRes = R.string.growth_upload_skip
                    }
                }
                Toast.makeText(this@WriteGrowthDiaryActivity, R.string.growth_saved, Toast.LENGTH_SHORT).show()
                uploadToastRes?.let { Toast.makeText(this@WriteGrowthDiaryActivity, it, Toast.LENGTH_SHORT).show() }
                finish()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_CAMERA_URI, pendingCameraUri?.toString())
    }

    /** 把预设标签加入chip组*/
    private fun bindPresetChips() {
        // Clearing first keeps a repeated call from doubling the chips.
        chipGroup.removeAllViews()
        val margin = resources.getDimensionPixelSize(R.dimen.space_xs) //获取标签间距
        resources.getStringArray(R.array.growth_presets).forEach { preset -> //遍历预设
            val chip = Chip(this, null, com.google.android.material.R.attr.chipStyle)
            chip.id = View.generateViewId()
            chip.text = preset
            // Chips are not checkable, so selection is drawn by styleAsPresetSelected rather than
            // by ChipGroup's checked state.
            chip.isCheckable = false
            chip.isClickable = true
            val lp = ViewGroup.MarginLayoutParams( //创建布局
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ).apply { //设置标签之间的间隔
                marginEnd = margin
                bottomMargin = margin
            }
            chip.layoutParams = lp
            chip.setOnClickListener { selectPreset(preset, chip) }
            chipGroup.addView(chip)
        }
    }

    private fun selectPreset(label: String, chip: Chip) {
        selectedPreset = label //把选中的标签内容赋值
        // If the same chip is tapped again, it is turned off here and back on below, so it ends up
        // selected.
        selectedPresetChip?.let { styleAsPresetSelected(it, false) } // 把之前选中的Chip设为“未选中”
        selectedPresetChip = chip //更新记录的chip变量最新选中的chip
        styleAsPresetSelected(chip, true)
        // Each tap adds its label: with empty text, tapping A and then B gives "A\nB", and tapping
        // the same chip again adds the label again.
        if (etContent.text.isNullOrBlank()) {
            etContent.setText(label)
        } else {
            etContent.append("\n$label")
        }
    }

    private fun showPhotoChoices() {
        AlertDialog.Builder(this)
            .setItems(
                arrayOf(getString(R.string.growth_pick_album), getString(R.string.growth_pick_camera)),
            ) { _, which ->
                when (which) {
                    0 -> requestGalleryIfNeeded()
                    1 -> requestCameraIfNeeded()
                }
            }
            .show()
    }

    private fun requestGalleryIfNeeded() {
        val perms = MediaPermissionHelper.galleryPermissions()
        // An empty permission list means no runtime grant is needed, so the picker opens at once.
        if (perms.isEmpty() || MediaPermissionHelper.hasGalleryAccess(this)) {
            openGalleryPicker()
            return
        }
        requestGalleryPermissions.launch(perms)
    }

    private fun openGalleryPicker() {
        pickVisualMedia.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }

    private fun requestCameraIfNeeded() {
        if (MediaPermissionHelper.hasCameraAccess(this)) {
            launchCamera()
        } else {
            requestCamera.launch(Manifest.permission.CAMERA)
        }
    }

    private fun launchCamera() {
        // The timestamp in the name gives each capture its own file in cacheDir.
        val file = File(cacheDir, "growth_${System.currentTimeMillis()}.jpg")
        // FileProvider.getUriForFile throws if no provider with this authority is set up to cover
        // the cache directory.
        val uri = FileProvider.getUriForFile(this, "${packageName}.fileprovider", file)
        pendingCameraUri = uri
        takePicture.launch(uri)
    }

    private fun styleAsPresetSelected(chip: Chip, on: Boolean) {
        if (on) {
            chip.chipBackgroundColor = ContextCompat.getColorStateList(this, R.color.chip_bg_selected)
            chip.setTextColor(ContextCompat.getColor(this, R.color.leaf))
        } else {
            chip.chipBackgroundColor = ContextCompat.getColorStateList(this, R.color.chip_bg_neutral)
            chip.setTextColor(ContextCompat.getColor(this, R.color.ink_muted))
        }
    }

    private fun persistAndPreview(uri: Uri) {
        val stored = PlantImageStorage.persistImage(this, uri) //保存到本地获取文件地址
        localImagePath = stored
        val iv = findViewById<ImageView>(R.id.iv_photo)
        val hint = findViewById<TextView>(R.id.tv_photo_hint)
        // The preview uses the resolved local copy and falls back to the picked URI string when
        // resolveLocal returns null.
        val preview = ImageUriResolver.resolveLocal(stored) ?: uri.toString()
        iv.visibility = View.VISIBLE
        hint.visibility = View.GONE
        // Coil loads the image asynchronously into the ImageView, so this method returns before
        // the image appears.
        Coil.imageLoader(iv.context).enqueue(ImageRequest.Builder(iv.context).data(preview).target(iv).build())
    }
}
