/*
 * Displays the drug category list from DrugCategoriesModel, passing each emitted state to the
 * adapter that the DynamicLayout is attached to. New categories are typed into a bottom-sheet
 * dialog and handed to the view model's add. Tapping the empty state opens the same dialog, and
 * tapping the error state reloads. A menu item toggles the adapter's edit mode, and view model
 * events 9 and 10 either update an item or remove one by id.
 */
package com.elrivia.ui.drugapp.activity

import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.view.Menu
import android.view.MenuItem
import com.elrivia.base.better.kotlin.NiceViewModelActivity
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.ui.R
import com.elrivia.ui.drugapp.adapter.DrugCategoryListAdapter
import com.elrivia.ui.drugapp.data.bean.DrugCategory
import com.elrivia.ui.drugapp.model.DrugCategoriesModel
import com.elrivia.ui.drugapp.widget.showBottomSheetInputDialog
import com.elrivia.view.RecycleView.RefreshRecyclerLayout
import com.load.dynamiclayout.DynamicLayout

class DrugCategoriesActivity : NiceViewModelActivity<DrugCategoriesModel>(R.layout.activity_drug_categories) {

    override val viewModel: DrugCategoriesModel by viewModels()

    override fun getDynamicLayout(): DynamicLayout? = findViewById<DynamicLayout>(R.id.dynamic_layout)
    override fun getRefreshLayout(): RefreshRecyclerLayout? = findViewById<RefreshRecyclerLayout>(R.id.drug_category_list_layout)

    /**
     * Lazy so the view lookup runs after the layout exists; it is first needed in onBindView.
     */
    private val adapter: DrugCategoryListAdapter by lazy {
        viewModel.getAdapter(findViewById<RefreshRecyclerLayout>(R.id.drug_category_list_layout))
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        findViewById<AppCompatButton>(R.id.main_button).setString("添加药品分类")
        findViewById<DynamicLayout>(R.id.dynamic_layout).attachTo(adapter)
    }

    override fun onBindEvent(savedInstanceState: Bundle?) {
        findViewById<AppCompatButton>(R.id.main_button)?.setOnClickListener {
            // Input is capped at 6 characters; the callback ignores its first argument and passes
            // the text straight to the view model.
            this.showBottomSheetInputDialog(title = "添加药品分类", hint = "请输入药品分类", maxLength = 6) { _, text ->
                viewModel.add(text)
            }
        }
        findViewById<DynamicLayout>(R.id.dynamic_layout).setEmptyClickListener {
            // Reuses the main button's listener so the empty state and the button open the same
            // dialog.
            findViewById<AppCompatButton>(R.id.main_button).callOnClick()
        }
        findViewById<DynamicLayout>(R.id.dynamic_layout).setErrorClickListener {
            viewModel.load()
        }
        viewModel.observe(this) {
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
        // Toggles edit mode and the item title together; returning true stops further handling.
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
                // Nothing happens when the event carries no DrugCategory under "item".
                event.getParcelable<DrugCategory>("item")?.let {
                    adapter.updateItem(it)
                }
            }
            10 -> {
                val id = event.getLong("id")
                // Removes the adapter row matched by the id sent with the event.
                adapter.removeItem { it.id == id }
            }
        }
    }
}
