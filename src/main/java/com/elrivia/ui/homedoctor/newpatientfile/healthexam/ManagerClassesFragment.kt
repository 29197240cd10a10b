/*
 * Lists two fixed report titles in a refreshable list with refresh and load-more turned off, and
 * opens GroupmentHeathDetailActivity with the tapped title. The search view feeds every text
 * change and submit into the adapter's Filter. The adapter stores a copy of the full list the
 * first time it filters, then shows the matching subset and highlights the query in each row.
 */
package com.elrivia.ui.homedoctor.newpatientfile.healthexam

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Filter
import android.widget.Filterable
import com.elrivia.base.better.kotlin.NiceFragment
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.adapter.SimpleRecyclerAdapter
import com.elrivia.base.better.kotlin.helper.highlight
import com.elrivia.base.better.kotlin.helper.toBundle
import com.elrivia.ui.R
import com.elrivia.ui.homedoctor.newpatientfile.publichealth.groupment.GroupmentHeathDetailActivity
import kotlinx.android.synthetic.main.fragment_manager_classes.view.*
import kotlinx.android.synthetic.main.simple_text_item_1.view.*

class ManagerClassesFragment : NiceFragment(R.layout.fragment_manager_classes) {

    private val adapter by lazy { ClassesAdapter(requireContext()) }

    override fun onBindView(savedInstanceState: Bundle?) {
        requireView().refresh_recycler_layout.setRefreshEnabled(false)
        requireView().refresh_recycler_layout.setLoadMoreEnabled(false)
        requireView().refresh_recycler_layout.setAdapter(adapter)
        adapter.addItem("彭泽县黄岭中学团体体检统计报告（2021年度员工体检）")
        adapter.addItem("彭泽县浪溪镇人民政府团体体检统计报告（2021年度员工体检）")
    }

    override fun onBindEvent(savedInstanceState: Bundle?) {
        // layoutPosition indexes the list as currently shown, which may be filtered, so the title
        // is the text of the row that was tapped.
        adapter.onItemClick { adapter, holder ->
            val title = adapter.get(holder.layoutPosition)
            val intent = Intent(context, GroupmentHeathDetailActivity::class.java)
            intent.putExtras(
                arrayOf<Pair<String, Any?>>("title" to title).toBundle()
            )
            startActivity(intent)
        }
        requireView().search_view.onQueryTextChanged {
            // Android's Filter runs performFiltering off the main thread and publishResults on it.
            adapter.filter.filter(it)
        }

        requireView().search_view.onQueryTextSubmitted {
            adapter.filter.filter(it)
        }
    }


    private class ClassesAdapter(
        context: Context
    ) : SimpleRecyclerAdapter<String>(context, R.layout.simple_text_item_1), Filterable {

        /**
         * The full list, copied lazily on the first filter. Once filled, it stays the source for
         * every later search, so narrowing the shown items never loses entries.
         */
        private val originalItems = mutableListOf<String>()

        /**
         * The last filter constraint. It is null before any search, and highlight receives null
         * then.
         */
        private var keyWords: CharSequence? = null

        private val myFilter by lazy { MyFilter() }

        override fun onBindViewHolder(holder: ItemViewHolder, item: String, payloads: List<Any>) {
            val textView = holder.itemView.text_view1
            textView.text = item.highlight(keyWords?.toString())
        }


        override fun getFilter(): Filter = myFilter

        private inner class MyFilter : Filter() {

            override fun performFiltering(constraint: CharSequence?): FilterResults {
                if (originalItems.isEmpty()) {
                    originalItems.addAll(getItems())
                }
                val result = mutableListOf<String>()
                // A null or blank query restores the full list. Otherwise matching is a
                // case-sensitive substring test; for example, "2021" keeps both titles.
                if (constraint.isNullOrBlank()) {
                    result.addAll(originalItems)
                } else {
                    for (item in originalItems) {
                        if (item.contains(constraint)) {
                            result.add(item)
                        }
                    }
                }
                return with(FilterResults()) {
                    count = result.size
                    values = result
                    this
                }
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // keyWords is set before setItems so that the rows rebound by the new list
                // highlight the new query.
                keyWords = constraint
                setItems(results?.values as List<String>?)
            }

        }

    }

}
