/*
 * Lists the user's plants from LocalDataRepository and keeps the list, the empty-state text and
 * the overdue line in step with the database. The adapter's style comes from
 * R.string.plants_layout_style. Check changes are stored through CareChecklistPrefs, and the
 * search box passes its trimmed text to adapter.filter.
 */
package com.example.androidemptyproject.ui.discover

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.androidemptyproject.R
import com.example.androidemptyproject.data.local.LocalDataRepository
import com.example.androidemptyproject.ui.plant.PlantDetailActivity
import com.example.androidemptyproject.util.CareChecklistPrefs
import kotlinx.coroutines.launch

/** 发现：我的植物列表，可按名字搜索，显示该浇水的株数。 */
class DiscoverFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_discover, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val style = getString(R.string.plants_layout_style)
        val adapter = DiscoverPlantAdapter(
            style,
            R.layout.item_plant_check,
            onOpen = { id -> startActivity(PlantDetailActivity.intent(requireContext(), id)) },
            onCheck = { plant, checked -> CareChecklistPrefs.setChecked(plant.id, checked) },
        )
        val rv = view.findViewById<RecyclerView>(R.id.rv_plants)
        rv.layoutManager = LinearLayoutManager(requireContext())
        rv.adapter = adapter
        val empty = view.findViewById<TextView>(R.id.tv_plants_empty)
        val overdue = view.findViewById<TextView>(R.id.tv_overdue_hint)
        val search = view.findViewById<EditText>(R.id.et_search)

        // This is a local function so the search listener and the collector share it; it reads the
        // adapter's visible count after each filter or submit.
        fun refreshEmpty() {
            empty.visibility = if (adapter.visibleCount() == 0) View.VISIBLE else View.GONE
        }
        // Only the query is supplied; the other two filter arguments are passed as null.
        search.doAfterTextChanged { text ->
            adapter.filter(text?.toString()?.trim().orEmpty(), null, null)
            refreshEmpty()
        }

        val repo = LocalDataRepository(requireContext())
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts when it returns, so
            // Room isn't observed while the tab is in the background.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                repo.observePlants().collect { plants ->
                    adapter.submit(plants)
                    refreshEmpty()
                    // The overdue line is hidden at zero and otherwise shows the count through
                    // R.string.plants_overdue_line.
                    val count = DiscoverPlantAdapter.overdueCount(plants)
                    overdue.text = getString(R.string.plants_overdue_line, count)
                    overdue.visibility = if (count > 0) View.VISIBLE else View.GONE
                }
            }
        }
    }
}
