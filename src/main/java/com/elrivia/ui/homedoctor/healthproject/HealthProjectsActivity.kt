/*
 * Lets the user pick a health project. Category tabs drive a paged, searchable project list loaded
 * through the view model, with a row of recent picks above it. Picking a project from the list or
 * from the history row saves it through HealthProjectsDao, posts it on the "select" LiveEventBus
 * channel and closes the activity. onBindView attaches the adapters, onBindEvent wires user input
 * to viewModel.fetch calls, and onPrepared observes the LiveData results before starting the first
 * category and history loads. A menu action opens a dialog that submits a new project by name and
 * reference value, and a successful submit also closes the screen.
 */
package com.elrivia.ui.homedoctor.healthproject

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.elrivia.base.better.kotlin.NiceEventActivity
import com.elrivia.base.better.kotlin.ViewModelOwner
import com.elrivia.base.better.kotlin.dialogs.alert
import com.elrivia.base.better.kotlin.dialogs.buildDialog
import com.elrivia.base.better.kotlin.helper.getErrorMessage
import com.elrivia.base.better.kotlin.helper.getString
import com.elrivia.base.better.kotlin.helper.isNullOrBlank
import com.elrivia.base.better.kotlin.helper.notNull
import com.elrivia.base.better.kotlin.helper.setGone
import com.elrivia.base.better.kotlin.helper.step
import com.elrivia.base.better.kotlin.helper.toast
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.bean.kentity.SimpleHealthProject
import com.elrivia.data.dao.HealthProjectsDao
import com.elrivia.ui.R
import com.hhh.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_health_projects.*
import kotlinx.coroutines.Dispatchers

class HealthProjectsActivity : NiceEventActivity(R.layout.activity_health_projects),
    ViewModelOwner<HealthProjectsModel>
{

    override val viewModel: HealthProjectsModel by viewModels()

    /**
     * Refresh, load-more and search read the selected tab from tabsAdapter.selectItem, so this
     * adapter holds the current category for the whole screen.
     */
    private val tabsAdapter by lazy { TabsAdapter(this) }
    private val projectsAdapter by lazy { ProjectsAdapter(this) }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The menu item has no id and is recognised in onOptionsItemSelected only by this title
        // text, so both strings must stay identical or the dialog never opens.
        menu.add("更多项目").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.title == "更多项目") {
            showAddProjectDialog()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        recycler_tab_view.adapter = tabsAdapter
        recycler_project_list_view.setAdapter(projectsAdapter)
    }

    override fun onBindEvent(savedInstanceState: Bundle?) {
        search_view.onQueryTextChanged {
            // Only an emptied query resets the search; other typing fetches nothing until the
            // query is submitted.
            if (it.isNullOrEmpty()) {
                search(null)
            }
        }
        search_view.onQueryTextSubmitted {
            search(it)
        }
        btn_clear_history?.setOnClickListener {
            alert(
                title = "清空",
                message = "是否清空最近项目？"
            ) {
                negativeButton(android.R.string.no, null)
                positiveButton(android.R.string.yes) {
                    viewModel.clearHistories()
                }
            }
        }
        // Changing tab re-enables load-more, empties the list, and shows the progress bar until
        // the fetch callback hides it.
        tabsAdapter.onItemClick { adapter, holder ->
            recycler_project_list_view.setNoMoreData(false)
            projectsAdapter.clearItems()
            viewModel.fetch(adapter.get(holder.adapterPosition).id.toString()) {
                loading_progress_bar.hide()
            }
            loading_progress_bar.show()
        }
        projectsAdapter.onItemChildClick { adapter, holder, _ ->
            val item = adapter.get(holder.adapterPosition)
            // The id is turned into a String, or stays null when the item has none.
            val record = SimpleHealthProject(item.id?.toString(), item.title, item.pies)
            HealthProjectsDao.save(record)
            LiveEventBus.getDefault().with("select", SimpleHealthProject::class.java).post(record)
            finish()
        }

        // With no tab selected, refresh and load-more start no fetch.
        recycler_project_list_view?.setOnRefreshListener {
            tabsAdapter.selectItem?.let {
                viewModel.fetch(it.id.toString()) {
                    recycler_project_list_view.finishRefresh()
                }
            }
        }
        recycler_project_list_view?.setOnLoadMoreListener {
            tabsAdapter.selectItem?.let {
                // The value the fetch callback receives is passed straight to finishLoadMore.
                viewModel.fetch(it.id.toString(), false) {
                    recycler_project_list_view.finishLoadMore(it)
                }
            }
        }
    }

    override fun onPrepared(savedInstanceState: Bundle?) {
        viewModel.categories.observe(this) {
            it?.onSuccess {
                tabsAdapter.setItems(it)
            }?.onFailure {
                toast(it.getErrorMessage() ?: "加载失败")
            }
        }
        viewModel.projects.observe(this) {
            it?.onSuccess {
                // Page 1 replaces the list and later pages append, so refresh and tab changes
                // start over while load-more grows the list; a later page with null data appends
                // nothing.
                if (it.page == 1) {
                    projectsAdapter.setItems(it.data)
                } else {
                    projectsAdapter.addItems(it.data ?: return@onSuccess)
                }
            }?.onFailure {
                it.getErrorMessage()?.let {
                    toast(it)
                }
            }
        }
        viewModel.submitResult.observe(this) {
            it?.onSuccess {
                toast("添加成功")
                finish()
            }?.onFailure {
                toast(it.getErrorMessage() ?: "添加失败")
            }
        }
        viewModel.histories.observe(this) {
            // A null or empty history hides the row; for null, the return skips the rebuild and
            // the old chips stay in the hidden layout.
            history_layout.setGone(it.isNullOrEmpty())
            addHistories(it ?: return@observe)
        }
        // The progress bar shown by the layout is hidden once categories finish loading; histories
        // are requested right after without waiting for that.
        viewModel.fetchCategories {
            loading_progress_bar.hide()
        }
        viewModel.fetchHistories()
    }

    /**
     * The words are stored on the view model even when no tab is selected; null clears them, and
     * only with a selected tab is the list emptied and reloaded.
     */
    private fun search(searchWords: String?) {
        viewModel.searchWords = searchWords
        tabsAdapter.selectItem?.let {
            projectsAdapter.clearItems()
            viewModel.fetch(it.id.toString()) {
                loading_progress_bar.hide()
            }
            loading_progress_bar.show()
        }
    }

    private fun addHistories(histories: List<SimpleHealthProject>) {
        // Old chips are removed first so each new history emission rebuilds the row instead of
        // adding duplicates.
        histories_flow_layout.removeAllViews()
        for (item in histories) {
            val view = layoutInflater.inflate(R.layout.item_tag, histories_flow_layout, false) as TextView
            view.text = item.name
            // The item is kept in the view tag so the click listener reads back the project that
            // this chip shows.
            view.tag = item
            view.setOnClickListener {
                val project = it.tag as SimpleHealthProject
                // Save in the background, then publish the selection and close
                step {
                    add(context = Dispatchers.Default) {
                        HealthProjectsDao.save(project)
                    }
                    add {
                        LiveEventBus.getDefault().with("select", SimpleHealthProject::class.java).post(project)
                        finish()
                    }
                }
            }
            histories_flow_layout.addView(view)
        }
    }

    private fun showAddProjectDialog() {
        buildDialog(style = R.style.dialog) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            // The lateinit var lets the submit listener, which is built inside also, refer to the
            // inflated view; it is assigned before any click can happen.
            lateinit var view: View
            view = View.inflate(context, R.layout.dialog_add_health_exam_project, null).also {
                val close: ImageView? = it.findViewById(R.id.dialog_close)
                close?.setOnClickListener {
                    dismiss()
                }
                val submit: TextView? = it.findViewById(R.id.dialog_submit)
                submit?.setOnClickListener {
                    when {
                        // The name is checked before the reference, and only when both are
                        // non-blank is the project submitted and the dialog dismissed; the screen
                        // itself closes only if submitResult reports success.
                        view.findViewById<EditText>(R.id.dialog_project_name).isNullOrBlank() -> {
                            view.toast("请输入项目名称")
                        }
                        view.findViewById<EditText>(R.id.dialog_project_reference).isNullOrBlank() -> {
                            view.toast("请输入正常参考值")
                        }
                        else -> {
                            viewModel.addRawProject2(
                                projectName = view.findViewById<EditText>(R.id.dialog_project_name).getString().notNull(),
                                reference = view.findViewById<EditText>(R.id.dialog_project_reference).getString().notNull()
                            )
                            dismiss()
                        }
                    }
                }
            }
            // The soft keyboard mode set above keeps the keyboard open for the input fields of
            // this content.
            setContentView(view)
        }.show()
    }

}
