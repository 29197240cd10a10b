/*
 * Shows a searchable, filterable list of drug stock records. Search text, a barcode scan and four
 * spinners each feed a filter change into the view model, and every result it emits is pushed into
 * the list adapter. The category and dealer spinners fill their items from shared observables,
 * which they ask to refresh when opened. Loading starts in onPrepared, and tapping the error view
 * retries the same load.
 */
package com.elrivia.ui.drugapp.activity

import android.content.Intent
import android.os.Bundle
import com.elrivia.base.better.kotlin.NiceViewModelActivity
import com.elrivia.base.better.kotlin.app.ActivityResultCallback
import com.elrivia.base.better.kotlin.app.BridegRequest
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.ui.R
import com.elrivia.ui.drugapp.adapter.DrugStockRecordListAdapter
import com.elrivia.ui.drugapp.data.DrugAssMembers
import com.elrivia.ui.drugapp.data.DrugCategories
import com.elrivia.ui.drugapp.data.bean.DrugAssMember
import com.elrivia.ui.drugapp.data.bean.DrugCategory
import com.elrivia.ui.drugapp.model.DrugStockRecordsModel
import com.elrivia.ui.drugapp.widget.CategorySpinner
import com.elrivia.view.NiceSearchView
import com.elrivia.view.RecycleView.RefreshRecyclerLayout
import com.load.dynamiclayout.DynamicLayout

class DrugStockRecordsActivity : NiceViewModelActivity<DrugStockRecordsModel>(R.layout.activity_drug_stock_records) {

    override val viewModel: DrugStockRecordsModel by viewModels()

    override fun getDynamicLayout(): DynamicLayout? = findViewById<DynamicLayout>(R.id.dynamic_layout)

    override fun getRefreshLayout(): RefreshRecyclerLayout? = findViewById<RefreshRecyclerLayout>(R.id.drug_stock_record_list)

    /**
     * Built lazily from the list view, so it must not be touched before the layout is set;
     * onBindView is its first use.
     */
    private val adapter: DrugStockRecordListAdapter by lazy { viewModel.getAdapter(findViewById(R.id.drug_stock_record_list)) }

    override fun onBindView(savedInstanceState: Bundle?) {
        findViewById<DynamicLayout>(R.id.dynamic_layout).attachTo(adapter)
    }

    override fun onBindEvent(savedInstanceState: Bundle?) {
        // Submitting passes the typed text as the filter; typing alone does not re-query.
        findViewById<NiceSearchView>(R.id.drug_stock_record_search_view).onQueryTextSubmitted { viewModel.onSearchQueryChanged(this) }
        findViewById<NiceSearchView>(R.id.drug_stock_record_search_view).onQueryTextChanged {
            // Clearing the box resets the keyword filter to null at once, without waiting for a
            // submit.
            if (isNullOrBlank()) {
                viewModel.onSearchQueryChanged(null)
            }
        }
        findViewById<NiceSearchView>(R.id.drug_stock_record_search_view).onActionButtonClick {
            // Opens the code scanner; its "result" extra, if present, becomes the search query,
            // and a scan that returns no data leaves the query unchanged.
            BridegRequest(this@DrugStockRecordsActivity).startActivityForResult(Intent(this@DrugStockRecordsActivity, CodeScannerActivity::class.java), 1, object : ActivityResultCallback { override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                data?.getStringExtra("result")?.let {
                    this@DrugStockRecordsActivity.findViewById<NiceSearchView>(R.id.drug_stock_record_search_view).setSearchQuery(it, true)
                }
            } })
        }
        findViewById<DynamicLayout>(R.id.dynamic_layout).setErrorClickListener {
            viewModel.load()
        }

        findViewById<CategorySpinner>(R.id.drug_stock_all_order_spinner).onShow {
            // Passes whether the spinner currently has no items, so an empty list can force a
            // refresh.
            DrugCategories.updateIfNecessary(it.isEmpty())
        }
        findViewById<CategorySpinner>(R.id.drug_stock_all_order_spinner).onItemSelected { index, item ->
            findViewById<CategorySpinner>(R.id.drug_stock_all_order_spinner).isSelected = index > 0
            // The highlight is on only for entries after the first, so index 0 reads as the
            // unfiltered state; the cast assumes this spinner holds DrugCategory items.
            viewModel.onCategoryChanged((item as DrugCategory).id)
        }


        findViewById<CategorySpinner>(R.id.drug_stock_dealer_order_spinner).onShow {
            DrugAssMembers.updateIfNecessary(1, it.isEmpty())
        }
        findViewById<CategorySpinner>(R.id.drug_stock_dealer_order_spinner).onItemSelected { index, item ->
            findViewById<CategorySpinner>(R.id.drug_stock_dealer_order_spinner).isSelected = index > 0
            viewModel.onDealerChanged((item as DrugAssMember).id)
        }


        findViewById<CategorySpinner>(R.id.drug_stock_time_order_spinner).onItemSelected { index, _ ->
            findViewById<CategorySpinner>(R.id.drug_stock_time_order_spinner).isSelected = index > 0
            // Shifts the index down by one, so the first entry sends -1 and the third sends 1.
            viewModel.onTimeChanged(index - 1)
        }

        findViewById<CategorySpinner>(R.id.drug_stock_state_order_spinner).onItemSelected { index, _ ->
            findViewById<CategorySpinner>(R.id.drug_stock_state_order_spinner).isSelected = index > 0
            viewModel.onPayStateChanged(index - 1)
        }


        DrugCategories.observe(this) {
            findViewById<CategorySpinner>(R.id.drug_stock_all_order_spinner).setItems(it)
        }

        DrugAssMembers.observe(this) {
            findViewById<CategorySpinner>(R.id.drug_stock_dealer_order_spinner).setItems(it)
        }

        viewModel.observe(this) {
            // Page 1 is a fresh result set, so the list jumps back to the top; later pages keep
            // the scroll position.
            if (it.page == 1) {
                findViewById<RefreshRecyclerLayout>(R.id.drug_stock_record_list).scrollToPosition(0)
            }
            // Keywords are read from the search view at delivery time and may be null.
            adapter.keywords = findViewById<NiceSearchView>(R.id.drug_stock_record_search_view).searchQuery?.toString()
            it.dispatchTo(adapter)
        }
    }

    override fun onPrepared(savedInstanceState: Bundle?) {
        viewModel.load()
    }

}
