/*
 * Flower-guide tab with a row of text tabs for three modules. Both calendar modules show a
 * 3-column grid of months 1 to 12 that open CalendarMonthActivity. The care module loads
 * categories from the server and opens a category's first article. selectModule is the single
 * switch point: it records the module, recolours the tabs by matching their tag, and replaces the
 * RecyclerView's layout manager and adapter. The starting module comes from the ARG_MODULE
 * argument that newInstance sets.
 */
package com.example.androidemptyproject.ui.baodian

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.androidemptyproject.R
import com.example.androidemptyproject.data.CareTypeIcons
import com.example.androidemptyproject.data.FlowerBaodianRepository
import com.example.androidemptyproject.net.api.FlowerCategoryDto
import com.example.androidemptyproject.net.base.NetworkResult
import com.example.androidemptyproject.ui.article.ArticleDetailActivity
import kotlinx.coroutines.launch

/** 宝典：花卉日历、蔬菜日历（十二个月）与养护植物栏目。 */
class BaodianFragment : Fragment() {

    private val repo = FlowerBaodianRepository()
    private lateinit var list: RecyclerView
    private lateinit var moduleRow: LinearLayout
    /**
     * It can be read from outside but is set only by selectModule; loadCareTypes compares against
     * it after its request returns.
     */
    var module: String = MODULE_FLOWER
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_category, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        list = view.findViewById(R.id.rv_l2)
        moduleRow = view.findViewById(R.id.module_row)
        // Tabs are built once per view, in MODULES order, and the code stored in each tag is what
        // selectModule compares against.
        MODULES.forEach { (code, label) ->
            val tab = layoutInflater.inflate(R.layout.item_module_text_tab, moduleRow, false) as TextView
            tab.text = label
            tab.tag = code
            tab.setOnClickListener { selectModule(code) }
            moduleRow.addView(tab)
        }
        // A null argument, which MainActivity's plain openTab produces, falls back to the flower
        // calendar.
        selectModule(arguments?.getString(ARG_MODULE) ?: MODULE_FLOWER)
    }

    fun selectModule(code: String) {
        module = code
        for (i in 0 until moduleRow.childCount) {
            val tab = moduleRow.getChildAt(i) as TextView
            val on = tab.tag == code
            tab.setTextColor(ContextCompat.getColor(requireContext(), if (on) R.color.leaf else R.color.ink_muted))
            tab.setBackgroundResource(if (on) R.drawable.bg_chip_selected else R.drawable.bg_chip_outline)
        }
        // Any code other than MODULE_CARE is treated as a calendar and passed on to
        // CalendarMonthActivity.
        if (code == MODULE_CARE) loadCareTypes() else showMonths(code)
    }

    private fun showMonths(code: String) {
        list.layoutManager = GridLayoutManager(requireContext(), 3)
        // Cells are the numbers 1 to 12, and a click carries the module code, the fixed REGION and
        // that month.
        list.adapter = SimpleAdapter((1..12).toList(), R.layout.item_calendar_month) { v, month ->
            v.findViewById<TextView>(R.id.tv_month_num).text = getString(R.string.calendar_month_short, month)
            v.setOnClickListener { CalendarMonthActivity.start(requireContext(), code, REGION, month) }
        }
    }

    private fun loadCareTypes() {
        list.layoutManager = GridLayoutManager(requireContext(), 3)
        // Clearing the adapter hides the month grid while the categories load.
        list.adapter = null
        viewLifecycleOwner.lifecycleScope.launch {
            when (val r = repo.categories(MODULE_CARE)) {
                is NetworkResult.Success -> if (module == MODULE_CARE) {
                    list.adapter = SimpleAdapter(r.data, R.layout.item_type_cell) { v, c ->
                        v.findViewById<TextView>(R.id.tv_emoji).text = CareTypeIcons.emoji(c.typeKey)
                        v.findViewById<TextView>(R.id.tv_name).text = c.name
                        v.setOnClickListener { openFirstArticle(c) }
                    }
                }
                is NetworkResult.Failure -> Toast.makeText(requireContext(), r.message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Asks for a single article and opens it; a Failure and an empty list both end in the same
     * no-article toast.
     */
    private fun openFirstArticle(category: FlowerCategoryDto) {
        viewLifecycleOwner.lifecycleScope.launch {
            val r = repo.articles(categoryId = category.id, size = 1)
            val first = (r as? NetworkResult.Success)?.data?.items?.firstOrNull()
            if (first != null) {
                ArticleDetailActivity.start(requireContext(), first.id)
            } else {
                Toast.makeText(requireContext(), R.string.baodian_no_article, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Minimal adapter with one view type. All binding, including click listeners, happens in the
     * bind lambda each time a row is bound.
     */
    private class SimpleAdapter<T>(
        private val items: List<T>,
        private val layout: Int,
        private val bind: (View, T) -> Unit,
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = bind(holder.itemView, items[position])

        override fun getItemCount(): Int = items.size
    }

    companion object {
        const val MODULE_FLOWER = "flower_calendar"
        const val MODULE_VEG = "veg_calendar"
        const val MODULE_CARE = "care"
        const val REGION = "华北"
        private const val ARG_MODULE = "module"
        private val MODULES = listOf(
            MODULE_FLOWER to "花卉日历",
            MODULE_VEG to "蔬菜日历",
            MODULE_CARE to "养护植物",
        )

        /**
         * Passing null stores a null string, which onViewCreated reads back as the flower
         * calendar.
         */
        fun newInstance(module: String?) = BaodianFragment().apply {
            arguments = Bundle().apply { putString(ARG_MODULE, module) }
        }
    }
}
