/*
 * Hosts four bottom tabs. Each tab replaces the fragment in fragment_container with a new instance
 * and recolours the tab labels. While the privacy flag in app_prefs is not true, onCreate shows
 * PrivacyGuideDialog; agreeing stores the flag and disagreeing closes the activity.
 */
package com.example.androidemptyproject.ui.main

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.example.androidemptyproject.R
import com.example.androidemptyproject.ui.baodian.BaodianFragment
import com.example.androidemptyproject.ui.discover.DiscoverFragment
import com.example.androidemptyproject.ui.privacy.PrivacyGuideDialog

/** 主界面：底部四个 Tab（首页 / 发现 / 宝典 / 我的）切换 fragment_container 中的页面。 */
class MainActivity : AppCompatActivity() {

    private val tabIds = listOf(R.id.tab_home, R.id.tab_discover, R.id.tab_category, R.id.tab_mine)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        tabIds.forEach { id -> findViewById<TextView>(id).setOnClickListener { openTab(id) } }
        // The home tab is opened on every onCreate, including recreation, before the privacy check
        // runs.
        openTab(R.id.tab_home)

        val prefs = getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE)
        if (!prefs.getBoolean(KEY_PRIVACY_AGREED, false)) {
            PrivacyGuideDialog.show(
                this,
                onAgreed = { prefs.edit().putBoolean(KEY_PRIVACY_AGREED, true).apply() },
                onDisagreed = { finish() },
            )
        }
    }

    fun openTab(tabId: Int) {
        showTab(tabId, null)
    }

    /** 打开宝典 Tab 并选中某个模块（flower_calendar / veg_calendar / care）。 */
    fun openBaodianModule(code: String) {
        // The module code reaches BaodianFragment through newInstance arguments, while a plain
        // openTab passes null instead.
        showTab(R.id.tab_category, code)
    }

    private fun showTab(tabId: Int, module: String?) {
        // Any id not matched here, including R.id.tab_home, yields a HomeFragment.
        val fragment: Fragment = when (tabId) {
            R.id.tab_discover -> DiscoverFragment()
            R.id.tab_category -> BaodianFragment.newInstance(module)
            R.id.tab_mine -> MineFragment()
            else -> HomeFragment()
        }
        // Every switch creates a fresh fragment, so the previous tab's state, such as its selected
        // module or search text, is not kept.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .commit()
        tabIds.forEach { id ->
            findViewById<TextView>(id).setTextColor(
                ContextCompat.getColor(this, if (id == tabId) R.color.tab_selected else R.color.tab_unselected),
            )
        }
    }

    companion object {
        const val APP_PREFS = "app_prefs"
        const val KEY_PRIVACY_AGREED = "privacy_agreed"
    }
}
