/*
 * Displays a searchable list backed by DrugAssMembersModel. The view model loads the data, and
 * each state it emits is dispatched into the list adapter, which the DynamicLayout is attached to
 * for its loading, empty and error views. Submitting a search sends the query to the view model,
 * and clearing the field sends null. The main button opens CommonAdditionActivity with the view
 * model's key, a menu item toggles the adapter's edit mode, and view model event 9 removes one row
 * by id.
 */
package com.elrivia.ui.drugapp.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.view.Menu
import android.view.MenuItem
import com.elrivia.base.better.kotlin.NiceViewModelActivity
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.helper.toBundle
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.ui.R
import com.elrivia.ui.drugapp.adapter.DrugAssMemberListAdapter
import com.elrivia.ui.drugapp.model.DrugAssMembersModel
import com.elrivia.view.NiceSearchView
import com.elrivia.view.RecycleView.RefreshRecyclerLayout
import com.elrivia.view.TitleBar
import com.load.dynamiclayout.DynamicLayout

class DrugAssMembersActivity : NiceViewModelActivity<DrugAssMembersModel>(R.layout.activity_drug_ass_members) {

    override val viewModel: DrugAssMembersModel by viewModels()

    override fun getDynamicLayout(): DynamicLayout? = findViewById<DynamicLayout>(R.id.dynamic_layout)
    override fun getRefreshLayout(): RefreshRecyclerLayout? = findViewById<RefreshRecyclerLayout>(R.id.drug_dealer_list_layout)

    /**
     * Lazy so the view lookup runs on first use, after the layout is inflated; a plain initializer
     * would run during construction, before any view exists.
     */
    private val adapter: DrugAssMemberListAdapter by lazy {
        viewModel.getAdapter(findViewById<RefreshRecyclerLayout>(R.id.drug_dealer_list_layout))
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        findViewById<TitleBar>(R.id.title_bar).setTitle(viewModel.title)
        findViewById<AppCompatButton>(R.id.main_button).text = viewModel.addText
        findViewById<DynamicLayout>(R.id.dynamic_layout).attachTo(adapter)
    }

    override fun onBindEvent(savedInstanceState: Bundle?) {
        findViewById<AppCompatButton>(R.id.main_button)?.setOnClickListener {
            startActivity(Intent(this, CommonAdditionActivity::class.java).apply {
                // The view model's key goes in as a one-element array, which becomes the extras
                // bundle for CommonAdditionActivity.
                putExtras(arrayOf(viewModel.key).toBundle())
            })
        }
        findViewById<DynamicLayout>(R.id.dynamic_layout).setErrorClickListener {
            viewModel.load()
        }
        // Only an empty or null query reaches the view model here, and it resets the search with
        // null; typed text is applied only on submit, in the next listener.
        findViewById<NiceSearchView>(R.id.drug_dealer_list_search_view).onQueryTextChanged { if (isNullOrEmpty()) viewModel.onSearchQueryChanged(null) }
        findViewById<NiceSearchView>(R.id.drug_dealer_list_search_view).onQueryTextSubmitted {
            viewModel.onSearchQueryChanged(this)
        }
        viewModel.observe(this) {
            // Refreshed before each dispatch so the adapter sees the text currently in the search
            // view, or null when there is none.
            adapter.keywords = findViewById<NiceSearchView>(R.id.drug_dealer_list_search_view).searchQuery?.toString()
            it.dispatchTo(adapter)
        }
    }

    override fun onPrepared(savedInstanceState: Bundle?) {
        viewModel.load()
    }

    companion object {
        private const val MENU_ITEM_MANAGER_ID = 99
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, MENU_ITEM_MANAGER_ID, Menu.NONE, "管理").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The same item flips both its title and the adapter's edit mode; returning true marks the
        // click as handled.
        if (item.getItemId() == MENU_ITEM_MANAGER_ID) {
            if (adapter.isEditMode) {
                item.setTitle("管理")
                adapter.isEditMode = false
            } else {
                item.setTitle("取消")
                adapter.isEditMode = true
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewModelEvent(event: Event) {
        when (event.what) {
            9 -> {
                val id = event.getLong("id")
                // Removes the row matched by the predicate on the id carried in the event.
                adapter.removeItem() { (it.id == id) }
            }
        }
    }
}
