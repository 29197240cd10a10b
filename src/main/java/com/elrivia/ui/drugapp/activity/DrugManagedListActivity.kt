/*
 * Shows a list of managed drugs that can be filtered by category, searched by typed or scanned
 * text, switched into an edit mode, and extended through an add screen. The view model loads the
 * data, and each result it emits is dispatched into a lazily built adapter, which is also attached
 * to the dynamic layout for its loading and error states. The drug category list is observed
 * separately and fills the category spinner. Searching and category changes are forwarded to the
 * view model, and the first load is started from onPrepared.
 */
package com.elrivia.ui.drugapp.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.elrivia.base.better.kotlin.NiceViewModelActivity
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.base.better.kotlin.app.ActivityResultCallback
import com.elrivia.base.better.kotlin.app.BridegRequest
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.toBundle
import com.elrivia.ui.R
import com.elrivia.ui.drugapp.data.DrugCategories
import com.elrivia.ui.drugapp.data.bean.DrugCategory
import com.elrivia.ui.drugapp.model.CommonAdditionModel
import com.elrivia.ui.drugapp.model.DrugManagedListModel
import com.elrivia.ui.drugapp.widget.CategorySpinner
import com.elrivia.view.NiceSearchView
import com.elrivia.view.RecycleView.RefreshRecyclerLayout
import com.load.dynamiclayout.DynamicLayout

class DrugManagedListActivity :
        NiceViewModelActivity<DrugManagedListModel>(R.layout.activity_drug_managed_list) {

    override val viewModel by viewModels<DrugManagedListModel>()

    /**
     * Built lazily because it needs the inflated list layout, so the first access must come after
     * the content view exists; the view model supplies the adapter for that layout.
     */
    private val adapter by lazy {
        viewModel.getAdapter(findViewById(R.id.drug_managed_list_layout))
    }

    override fun getDynamicLayout(): DynamicLayout? = findViewById(R.id.dynamic_layout)

    override fun getRefreshLayout(): RefreshRecyclerLayout? =
            findViewById(R.id.drug_managed_list_layout)

    override fun onBindView(savedInstanceState: Bundle?) {
        findViewById<AppCompatButton>(R.id.main_button).setString("添加药品")
        // This is normally the first access to the adapter, so the adapter is created here.
        findViewById<DynamicLayout>(R.id.dynamic_layout).attachTo(adapter)
    }

    override fun onBindEvent(savedInstanceState: Bundle?) {
        findViewById<AppCompatButton>(R.id.main_button)?.setOnClickListener {
            startActivity(Intent(this, CommonAdditionActivity::class.java).apply {
                // The add screen receives a key from CommonAdditionModel in its extras, which
                // picks what that screen adds.
                putExtras(arrayOf(CommonAdditionModel.KEY_ADD_DRUG).toBundle())
            })
        }
        findViewById<DynamicLayout>(R.id.dynamic_layout)
                .setErrorClickListener(View.OnClickListener { viewModel.load() })
        findViewById<CategorySpinner>(R.id.drug_category_spinner)
                .onShow { DrugCategories.updateIfNecessary(it.isEmpty()) }
        findViewById<CategorySpinner>(R.id.drug_category_spinner)
                .onItemSelected { _, item ->
                    viewModel.onCategoryChanged(item as DrugCategory)
                }
        findViewById<NiceSearchView>(R.id.drug_search_view).onActionButtonClick {
            // Scan a code and use the scanned text as the search query
            BridegRequest(this@DrugManagedListActivity).startActivityForResult(
                    Intent(this@DrugManagedListActivity, CodeScannerActivity::class.java),
                    1,
                    object : ActivityResultCallback {
                        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                            // If the scanner returns no data or no "result" extra, nothing happens
                            // and the current query is kept.
                            data?.getStringExtra("result")?.let {
                                this@DrugManagedListActivity.findViewById<NiceSearchView>(R.id.drug_search_view).setSearchQuery(
                                        it,
                                        true
                                )
                            }
                        }
                    }
            )
        }
        findViewById<NiceSearchView>(R.id.drug_search_view).onQueryTextSubmitted {
            // Only a submitted query is sent to the view model, so typing alone does not start a
            // search.
            viewModel.onSearchQueryChanged(this)
        }
        findViewById<NiceSearchView>(R.id.drug_search_view).onQueryTextChanged {
            // Clearing the field resets the search at once, without waiting for a submit;
            // non-empty edits are ignored until they are submitted.
            if (null == this || this.isEmpty()) {
                viewModel.onSearchQueryChanged(null)
            }
        }

        DrugCategories.observe(this) {
            findViewById<CategorySpinner>(R.id.drug_category_spinner).setItems(it)
        }
        viewModel.observe(this) {
            // The adapter gets the current search text before each dispatch, so the keywords it
            // holds match the query behind the data it receives.
            adapter.keywords = findViewById<NiceSearchView>(R.id.drug_search_view).searchQuery?.toString()
            it.dispatchTo(adapter)
        }
    }

    override fun onPrepared(savedInstanceState: Bundle?) {
        viewModel.load()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, MENU_ITEM_MANAGER_ID, Menu.NONE, "管理")
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The same menu item toggles the adapter's edit mode, and its title switches to name the
     * action that the next tap will perform.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            MENU_ITEM_MANAGER_ID -> {
                if (adapter.isEditMode) {
                    item.title = "管理"
                    adapter.isEditMode = false
                } else {
                    item.title = "取消"
                    adapter.isEditMode = true
                }
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Used both to add the menu item and to recognise it when it is selected.
         */
        private const val MENU_ITEM_MANAGER_ID = 99
    }
}
