/*
 * Runs a disease search screen driven by the view model's two observers. Typing stores the text in
 * the results adapter for highlighting and sends it to the view model, and submitting sends it
 * with true and closes the suggestion popup. The history observer rebuilds the history tags when
 * its state is 0; otherwise it shows suggestions in a popup or, if none came back, closes the
 * popup, shows the history panel and hides the results. Each disease page hides history, closes
 * the popup and is dispatched to the results adapter. Tapping a disease opens
 * SelectDoctorsActivity with its name.
 */
package com.elrivia.ui.selectdisease.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import com.elrivia.base.better.kotlin.NiceViewModelActivity
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.adapter.SimpleRecyclerAdapter
import com.elrivia.base.better.kotlin.getViewModelFactory
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.base.better.kotlin.dialogs.alert
import com.elrivia.base.better.kotlin.helper.highlight
import com.elrivia.base.better.kotlin.helper.largeExtraOf
import com.elrivia.base.better.kotlin.helper.setGone
import com.elrivia.base.better.kotlin.helper.setVisible
import com.elrivia.base.better.kotlin.helper.toBundle
import com.elrivia.bean.kentity.History
import com.elrivia.ui.R
import com.elrivia.ui.selectdisease.bean.Disease
import com.elrivia.ui.selectdisease.model.SelectDiseaseModel
import com.elrivia.view.DrawableTextView
import com.elrivia.view.FlowLayoutCompat
import com.elrivia.view.NiceSearchView
import com.elrivia.view.RecycleView.RecyclerViewCompat
import com.elrivia.view.popupwindow.SearchPopupWindow

class SearchConsultingDiseaseActivity : NiceViewModelActivity<SelectDiseaseModel>(R.layout.activity_search_consulting_disease) {

    override val viewModel by viewModels<SelectDiseaseModel> { getViewModelFactory(SelectDiseaseModel::class) }

    /**
     * Built lazily because it looks up the search view, which can only be found after the layout
     * is set on the activity.
     */
    private val suggestionPopup
            by lazy { SearchPopupWindow(findViewById<NiceSearchView>(R.id.search_view), SuggestionAdapter(this)) }

    private val diseasesAdapter
            by lazy { DiseasesAdapter(this) }

    override fun onBindView(savedInstanceState: Bundle?) {
        findViewById<RecyclerViewCompat>(R.id.search_list_view).adapter = diseasesAdapter
    }

    override fun onBindEvent(savedInstanceState: Bundle?) {
        findViewById<NiceSearchView>(R.id.search_view).onQueryTextChanged { keywords ->
            diseasesAdapter.keywrods = keywords
            viewModel.onSearchQueryChanged(keywords)
        }
        findViewById<NiceSearchView>(R.id.search_view).onQueryTextSubmitted {
            // Passes true, unlike the typing path, then closes the popup so it doesn't cover the
            // results.
            viewModel.onSearchQueryChanged(it, true)
            suggestionPopup.dismiss()
        }
        findViewById<AppCompatImageButton>(R.id.histories_clear_btn)?.setOnClickListener {
            alert(title = "提示", message = "是否确认清空历史记录？") {
                negativeButton(android.R.string.no, null)
                positiveButton(android.R.string.yes) {
                    viewModel.clearHistories()
                }
            }
        }
        diseasesAdapter.onItemClick { adapter, holder ->
            adapter[holder.layoutPosition].let {
                startActivity(Intent(this@SearchConsultingDiseaseActivity, SelectDoctorsActivity::class.java).apply {
                    // The disease name goes into a map under "disease", which is passed through
                    // largeExtraOf and stored as the "params" extra.
                    putExtras(arrayOf<Pair<String, Any?>>("params" to largeExtraOf(mapOf("disease" to it.name))).toBundle())
                })
            }
        }
        viewModel.observeSearchHistories(this) { requestState, addedQueries ->
            if (requestState == 0) {
                addHistories(addedQueries)
            } else {
                // With no suggestions, the screen falls back to the history panel instead of the
                // result list.
                if (addedQueries.isNotEmpty()) {
                    suggestionPopup.show(addedQueries)
                } else {
                    suggestionPopup.dismiss()
                    findViewById<RelativeLayout>(R.id.history_layout).setVisible(true)
                    findViewById<RecyclerViewCompat>(R.id.search_list_view).setGone(true)
                }
            }
        }
        viewModel.observeSearchDiseases(this) { pagedList->
            findViewById<RelativeLayout>(R.id.history_layout).setGone(true)
            findViewById<RecyclerViewCompat>(R.id.search_list_view).setVisible(true)
            suggestionPopup.dismiss()
            pagedList.dispatchTo(diseasesAdapter)
        }
    }

    override fun onPrepared(savedInstanceState: Bundle?) {
        viewModel.loadHistories()
    }

    private fun addHistories(queries: List<History>) {
        // Cleared first so each reload replaces the tags rather than appending duplicates.
        findViewById<FlowLayoutCompat>(R.id.histories_flow_layout).removeAllViews()
        queries.forEach { history ->
            layoutInflater.inflate(
                R.layout.item_tag,
                findViewById<FlowLayoutCompat>(R.id.histories_flow_layout),
                false
            ).let {
                it as TextView
                it.text = history.content
                // The click listener reads the query back from this tag instead of capturing the
                // history item.
                it.tag = history.content
                it.setOnClickListener { view ->
                    findViewById<NiceSearchView>(R.id.search_view).setSearchQuery(view.tag?.toString(), true)
                }
                findViewById<FlowLayoutCompat>(R.id.histories_flow_layout).addView(it)
            }
        }
    }

    /**
     * Inner so the click handler can reach the activity's search view.
     */
    private inner class SuggestionAdapter(context: Context) :
        SimpleRecyclerAdapter<History>(context, R.layout.item_search_consulting_disease, null, true) {
        override fun onBindViewHolder(holder: ItemViewHolder, item: History, payloads: List<Any>) {
            holder.itemView.findViewById<DrawableTextView>(R.id.title).text = item.content
        }

        override fun onItemClick(holder: ItemViewHolder): Boolean {
            findViewById<NiceSearchView>(R.id.search_view).setSearchQuery(
                this@SuggestionAdapter[holder.layoutPosition].content,
                true
            )
            // Returning true reports the click as handled.
            return true
        }
    }

    private class DiseasesAdapter(context: Context) :
        SimpleRecyclerAdapter<Disease>(context, R.layout.item_search_consulting_disease) {
        /**
         * Read only when a row is bound, so rows bound earlier keep their old highlight until they
         * are rebound.
         */
        var keywrods: String? =null
        override fun onBindViewHolder(holder: ItemViewHolder, item: Disease, payloads: List<Any>) {
            holder.itemView.apply {
                findViewById<DrawableTextView>(R.id.title).text = item.name.highlight(keywrods)
                // Clears any end drawable on the row's title each time it is bound.
                findViewById<DrawableTextView>(R.id.title).setDrawableEnd(null)
            }
        }
    }
}
