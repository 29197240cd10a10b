/*
 * Drives a drug list screen with search, scanning, category filtering and statistics shortcuts.
 * onBindView gives the content panel to the model, and onPrepared starts the first load. Scanner
 * results and submitted queries feed the search. The category spinner is filled from
 * DrugCategories, and each selection goes to the model. Three statistics labels open
 * DrugListActivity in a chosen list mode. Model event 10 fills the statistics panel, event 9 is
 * left unhandled, and all other events are dispatched.
 */
package com.elrivia.ui.drugapp.fragment

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import com.elrivia.base.better.kotlin.activityViewModels
import com.elrivia.base.better.kotlin.app.ActivityResultCallback
import com.elrivia.base.better.kotlin.app.BridegRequest
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.helper.setVisible
import com.elrivia.base.better.kotlin.helper.toBundle
import com.elrivia.base.better.kotlin.NiceViewModelFragment
import com.elrivia.ui.R
import com.elrivia.ui.drugapp.activity.CodeScannerActivity
import com.elrivia.ui.drugapp.activity.DrugListActivity
import com.elrivia.ui.drugapp.data.DrugCategories
import com.elrivia.ui.drugapp.data.bean.DrugCategory
import com.elrivia.ui.drugapp.model.DrugListModel
import com.elrivia.ui.drugapp.widget.CategorySpinner
import com.elrivia.view.HighlightTextView
import com.elrivia.view.NiceSearchView
import com.elrivia.view.RecycleView.RefreshRecyclerLayout
import com.load.dynamiclayout.DynamicLayout

class DrugListFragment : NiceViewModelFragment<DrugListModel>(R.layout.fragment_drug_list) {

    override val viewModel: DrugListModel by activityViewModels()

    /**
     * The list the model puts into the content panel (R.id.drug_list_layout); requireView throws
     * when no view exists.
     */
    override fun getRefreshLayout(): RefreshRecyclerLayout? = requireView().findViewById(R.id.drug_list_layout)

    /**
     * This looks the panel up again on each call, and the non-null return type makes a missing
     * view throw.
     */
    override fun getDynamicLayout(): DynamicLayout = requireView().findViewById(R.id.drug_list_content_panel)

    override fun onBindView(savedInstanceState: Bundle?) {
        viewModel.init(getDynamicLayout())
    }

    override fun onBindEvent(savedInstanceState: Bundle?) {
        viewModel.observe(this)
        // Tapping the error state retries through load, the same call that onPrepared makes for
        // the first load.
        getDynamicLayout().setErrorClickListener { viewModel.load() }
        requireView().findViewById<NiceSearchView>(R.id.drug_search_view).onActionButtonClick {
            // Opens the scanner with request code 1. When data is null or carries no "result"
            // string, the callback changes nothing.
            BridegRequest(this@DrugListFragment).startActivityForResult(
                Intent(requireContext(), CodeScannerActivity::class.java), 1,
                object : ActivityResultCallback {
                    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                        val code: String? = data?.getStringExtra("result")
                        if (code != null) {
                            // The scanned code replaces the search text.
                            requireView().findViewById<NiceSearchView>(R.id.drug_search_view).setSearchQuery(code, true)
                        }
                    }
                })
        }
        requireView().findViewById<NiceSearchView>(R.id.drug_search_view).onQueryTextChanged {
            // Typing only reaches the model when the text becomes empty, which clears the filter
            // with null. Non-empty text waits for submission.
            if (isNullOrEmpty()) {
                viewModel.onSearchQueryChanged(null)
            }
        }
        requireView().findViewById<NiceSearchView>(R.id.drug_search_view).onQueryTextSubmitted {
            // Here `this` is the submitted query text.
            viewModel.onSearchQueryChanged(this)
        }
        requireView().findViewById<CategorySpinner>(R.id.drug_category_spinner).onShow {
            // Whether the shown items are empty is passed to DrugCategories, which decides if an
            // update is needed.
            DrugCategories.updateIfNecessary(it.isEmpty())
        }
        // The cast assumes every spinner item is a DrugCategory, which holds while the items come
        // only from the DrugCategories observer below.
        requireView().findViewById<CategorySpinner>(R.id.drug_category_spinner).onItemSelected { _, item ->
            viewModel.onCategoryChanged(item as DrugCategory)
        }
        // Only labels 2 to 4 are clickable. tv1 gets text from event 10 but has no click action.
        arrayOf(
            requireView().findViewById<HighlightTextView>(R.id.drug_list_statistics_tv2), // under stock
            requireView().findViewById<HighlightTextView>(R.id.drug_list_statistics_tv3), // about to expire
            requireView().findViewById<HighlightTextView>(R.id.drug_list_statistics_tv4) // expired
        ).forEachIndexed { index, view ->
            view.setOnClickListener {
                // The array index picks the mode, so tapping tv3 (index 1) opens the
                // about-to-expire list. Indices only run from 0 to 2.
                val mode = when (index) {
                    0 -> DrugListModel.KEY_DRUG_UNDERSTOCK_LIST
                    1 -> DrugListModel.KEY_DRUG_ABOUT_TO_EXPIRE_LIST
                    2 -> DrugListModel.KEY_DRUG_EXPIRED_LIST
                    else -> DrugListModel.KEY_DRUG_UNDERSTOCK_LIST
                }
                startActivity(Intent(context, DrugListActivity::class.java).apply {
                    // The single mode key is packed into the extras through toBundle for
                    // DrugListActivity to read.
                    putExtras(arrayOf(mode).toBundle())
                })
            }
        }
        // Each category update replaces the spinner's items.
        DrugCategories.observe(this) {
            requireView().findViewById<CategorySpinner>(R.id.drug_category_spinner).setItems(it)
        }
    }

    override fun onPrepared(savedInstanceState: Bundle?) {
        viewModel.load()
    }

    override fun onInterceptViewModelEvent(event: Event): Boolean {
        when (event.what) {
            // Event 9 is reported as not handled and is not dispatched.
            9 -> return false
            10 -> {
                // The panel is shown even when "tips" is missing, and then the labels keep their
                // earlier text.
                requireView().findViewById<LinearLayout>(R.id.drug_list_statistics_panel).setVisible(true)
                val tips: Array<out CharSequence>? = event.getCharSequenceArray("tips")
                if (tips != null) {
                    // getOrNull avoids an index error for short arrays. With two tips, tv3 and tv4
                    // are set to null.
                    requireView().findViewById<HighlightTextView>(R.id.drug_list_statistics_tv1).text = tips.getOrNull(0)
                    requireView().findViewById<HighlightTextView>(R.id.drug_list_statistics_tv2).text = tips.getOrNull(1)
                    requireView().findViewById<HighlightTextView>(R.id.drug_list_statistics_tv3).text = tips.getOrNull(2)
                    requireView().findViewById<HighlightTextView>(R.id.drug_list_statistics_tv4).text = tips.getOrNull(3)
                }
                return true
            }
            else -> {
                // Any other event is dispatched and consumed.
                dispatchViewModelEvent(event)
                return true
            }
        }
    }
}
