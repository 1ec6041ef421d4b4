/*
 * Collects a plant's name, an optional note and a gallery cover, then stores a new plant through
 * LocalDataRepository and finishes with RESULT_OK. pickImage copies the picked image into private
 * storage, previews it and keeps its path in coverPath until submit reads it. Submit checks the
 * trimmed name, disables itself and saves in lifecycleScope.
 */
package com.example.androidemptyproject.ui.plant

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import coil.load
import com.example.androidemptyproject.R
import com.example.androidemptyproject.data.local.LocalDataRepository
import com.example.androidemptyproject.data.local.PlantEntity
import com.example.androidemptyproject.util.ImageUriResolver
import com.example.androidemptyproject.util.PlantImageStorage
import kotlinx.coroutines.launch

/** 添加植物：名字（必填）、备注、相册封面。 */
class AddPlantActivity : AppCompatActivity() {

    /**
     * Null until an image is picked, so a plant saved without one gets a null coverUri.
     */
    private var coverPath: String? = null

    private val pickImage = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri ?: return@registerForActivityResult
        // If the copy returns null, the raw content URI string is kept instead.
        coverPath = PlantImageStorage.persistImage(this, uri) ?: uri.toString()
        findViewById<TextView>(R.id.tv_avatar_hint).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_avatar).load(ImageUriResolver.resolveLocal(coverPath))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_plant)
        findViewById<View>(R.id.btn_back).setOnClickListener { finish() }
        findViewById<View>(R.id.box_avatar).setOnClickListener { pickImage.launch("image/*") }
        val repo = LocalDataRepository(this)
        findViewById<TextView>(R.id.btn_submit).setOnClickListener {
            val name = findViewById<EditText>(R.id.et_name).text.toString().trim()
            if (name.isEmpty()) {
                Toast.makeText(this, R.string.name_required, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // A blank note is stored as null, not as an empty string.
            val note = findViewById<EditText>(R.id.et_note).text.toString().trim().ifEmpty { null }
            // Disabled before the save starts, so repeated taps can't insert the same plant twice.
            it.isEnabled = false
            lifecycleScope.launch {
                repo.addPlant(PlantEntity(name = name, note = note, coverUri = coverPath))
                setResult(RESULT_OK)
                finish()
            }
        }
    }
}
