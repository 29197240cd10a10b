/*
 * Shows one category's exam list as a paged, refreshable list, and a tap on an item's child view
 * opens ExamDetailActivity. Pull-to-refresh calls fetchSubCategories with the view model's pid,
 * and load-more adds a false second argument. Results arrive through the subCategories LiveData,
 * which either replaces or extends the adapter's items. The first load is fetchSingleLevel,
 * started 200 ms after lazy preparation, and the error view retries that same call.
 */
package com.elrivia.ui.skillsandexperience.main.examcategory

import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import com.elrivia.base.better.kotlin.NiceEventFragment
import com.elrivia.base.better.kotlin.ViewModelOwner
import com.elrivia.base.better.kotlin.helper.toBundle
import com.elrivia.base.better.kotlin.lifecycle.lifecycleScope
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.ui.R
import com.elrivia.ui.skillsandexperience.adapter.ExamRightCategoriesAdapter
import com.elrivia.ui.skillsandexperience.main.examdetail.ExamDetailActivity
import com.elrivia.view.RecycleView.RefreshRecyclerLayout
import com.load.dynamiclayout.DynamicLayout
import kotlinx.android.synthetic.main.simple_refresh_recycler_view_2.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ExamSingleCategoryFragment : NiceEventFragment(R.layout.simple_refresh_recycler_view_2),
    ViewModelOwner<ExamCategoryModel> {
    override val viewModel: ExamCategoryModel by viewModels()

    override fun getDynamicLayout(): DynamicLayout = lazyDynamicLayout

    /**
     * Built on first access, which must come after the layout is inflated because it wraps the
     * synthetic recycler_view.
     */
    private val lazyDynamicLayout: DynamicLayout by lazy {
        DynamicLayout.wrap(recycler_view)
            .setEmptyText("还没有发布试卷~")
            .setErrorClickListener {
                viewModel.fetchSingleLevel()
            }
    }
    /**
     * Created lazily so that requireContext runs only once the fragment is attached.
     */
    private val categoriesAdapter: ExamRightCategoriesAdapter by lazy {
        ExamRightCategoriesAdapter(requireContext(), true)
    }
    override fun getRefreshLayout(): RefreshRecyclerLayout = recycler_view

    override fun onBindView(savedInstanceState: Bundle?) {
        recycler_view.setHasFixedSize(true)
        recycler_view.adapter = categoriesAdapter
    }

    override fun onBindEvent(savedInstanceState: Bundle?) {
        recycler_view?.setOnRefreshListener {
            viewModel.fetchSubCategories(viewModel.pid)
        }
        recycler_view?.setOnLoadMoreListener {
            viewModel.fetchSubCategories(viewModel.pid, false)
        }

        // Reads the tapped item by its layout position and passes its id, title and examType to
        // the detail screen under the keys "id", "title" and "type".
        categoriesAdapter.onItemChildClick { adapter, holder, _ ->
            val category = adapter[holder.layoutPosition]
            startActivity(Intent(context, ExamDetailActivity::class.java).apply {
                putExtras(
                    arrayOf<Pair<String, Any?>>(
                        "id" to category.id,
                        "title" to category.title,
                        "type" to category.examType
                    ).toBundle()
                )
            })
        }

        viewModel.subCategories.observe(this, Observer {
            it?.run {
                // Page 1 replaces the whole list, even with null data. A later page appends only
                // when its data is non-null, so a null later page leaves the list unchanged.
                if (page == 1) {
                    categoriesAdapter.setItems(it.data)
                } else {
                    it.data?.apply {
                        categoriesAdapter.addItems(this)
                    }
                }
            }
        })

    }

    /**
     * Passes super's result through unchanged. The fetch runs in a coroutine tied to the
     * fragment's lifecycle.
     */
    override fun onLazyPrepared(): Boolean {
        // Short pause before the first load
        lifecycleScope.launch {
            delay(200)
            viewModel.fetchSingleLevel()
        }
        return super.onLazyPrepared()
    }
}
