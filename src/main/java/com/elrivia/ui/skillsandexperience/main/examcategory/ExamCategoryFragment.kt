/*
 * Shows a two-pane browser: categories in a left list, and in a right list the paged items of
 * whichever left category is selected. User actions call fetch methods on the view model, and its
 * categories and subCategories live data feed the two adapters through the observers set up in
 * onBindEvent. The first load starts 200 ms after lazy preparation, and a retry from the outer
 * error view repeats that fetch. Tapping a child view in a right-hand row opens the exam detail
 * screen.
 */
package com.elrivia.ui.skillsandexperience.main.examcategory

import android.content.Intent
import android.os.Bundle
import com.elrivia.base.better.kotlin.NiceEventFragment
import com.elrivia.base.better.kotlin.ViewModelOwner
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.helper.isNotEmpty
import com.elrivia.base.better.kotlin.helper.isVisible
import com.elrivia.base.better.kotlin.helper.toBundle
import com.elrivia.base.better.kotlin.lifecycle.lifecycleScope
import com.elrivia.ui.R
import com.elrivia.ui.skillsandexperience.adapter.ExamLeftCategoriesAdapter
import com.elrivia.ui.skillsandexperience.adapter.ExamRightCategoriesAdapter
import com.elrivia.ui.skillsandexperience.main.examdetail.ExamDetailActivity
import com.load.dynamiclayout.DynamicLayout
import kotlinx.android.synthetic.main.fragment_medical_examinee.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 *    desc  : 考试二级分类页
 */
class ExamCategoryFragment : NiceEventFragment(R.layout.fragment_medical_examinee),
        ViewModelOwner<ExamCategoryModel> {

    override val viewModel: ExamCategoryModel by viewModels()

    override fun getRefreshLayout() = children_recycler_view

    override fun getDynamicLayout() = dynamic_layout

    /**
     * Wraps only the right list, so an empty subcategory result shows this text there while the
     * left list stays visible; dynamic_layout handles the whole page instead.
     */
    private val subDynamicLayout by lazy {
        DynamicLayout.wrap(children_recycler_view).setEmptyText("还没有发布试卷~")
    }

    private val leftCategoriesAdapter by lazy {
        ExamLeftCategoriesAdapter(requireContext())
    }

    private val rightCategoriesAdapter by lazy {
        ExamRightCategoriesAdapter(requireContext())
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        categories_recycler_view.adapter = leftCategoriesAdapter
        children_recycler_view.adapter = rightCategoriesAdapter
        children_recycler_view.setHasFixedSize(true)
    }

    override fun onBindEvent(savedInstanceState: Bundle?) {
        dynamic_layout.setErrorClickListener {
            viewModel.fetchDoubleLevels()
        }

        children_recycler_view?.setOnRefreshListener {
            // Refresh and load-more both read the left adapter's current selection. The extra
            // false argument on load-more is what separates it from a refresh.
            viewModel.fetchSubCategories(leftCategoriesAdapter.getSelectedItem().id)
        }

        children_recycler_view?.setOnLoadMoreListener {
            viewModel.fetchSubCategories(leftCategoriesAdapter.getSelectedItem().id, false)
        }

        leftCategoriesAdapter.onItemClick { adapter, viewHolder ->
            rightCategoriesAdapter.clearItems()
            // The right list is cleared first so the previous category's items do not stay on
            // screen while the new first page loads.
            viewModel.fetchSubCategories(adapter[viewHolder.layoutPosition].id)
        }

        rightCategoriesAdapter.onItemChildClick { adapter, viewHolder, _ ->
            val medicalExamineeItem = adapter[viewHolder.layoutPosition]
            val pairs = arrayOf<Pair<String, Any?>>(
                    "id" to medicalExamineeItem.id,
                    "pid" to viewModel.pid,
                    "title" to medicalExamineeItem.title)
            startActivity(Intent(context, ExamDetailActivity::class.java).apply {
                putExtras(pairs.toBundle())
            })
        }

        viewModel.categories.observe(this) {
            if (it != null) {
                // The left list is hidden when the category list is empty.
                categories_recycler_view.isVisible = it.isNotEmpty()
                leftCategoriesAdapter.setItems(it)
            }
        }

        viewModel.subCategories.observe(this) {
            if (it != null) {
                // Page 1 replaces the right list and decides between content and empty state.
                // Later pages only append, and a later page with null data changes nothing.
                if (it.page == 1) {
                    rightCategoriesAdapter.setItems(it.data)

                    when (it.isNotEmpty()) {
                        true -> subDynamicLayout.showContent()
                        false -> subDynamicLayout.showEmpty()
                    }

                } else it.data?.let { data -> rightCategoriesAdapter.addItems(data) }
            }
        }
    }

    override fun onLazyPrepared(): Boolean {
        lifecycleScope.launch {
            // The first fetch is delayed by 200 ms inside the coroutine, while super's result is
            // returned at once.
            delay(200)
            viewModel.fetchDoubleLevels()
        }

        return super.onLazyPrepared()
    }

    override fun dispatchViewModelEvent(event: Event): Boolean {
        // Adds no handling of its own, so every event goes to the base class unchanged.
        return super.dispatchViewModelEvent(event)
    }

}
