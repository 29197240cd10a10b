/*
 * Shows a two-level disease picker: a category list and a disease list with an index sidebar, both
 * filled from SelectDiseaseModel observers once viewModel.start() loads data. Tapping a disease
 * opens the doctor list with the disease name, its department and any region picked on this
 * screen. The region button's tag is the state shared between the region picker callback and the
 * disease click handler. View-model events 10001 and 10002 toggle the loading bar, and 10001 also
 * empties the disease list.
 */
package com.elrivia.ui.selectdisease.fragment

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.elrivia.base.better.kotlin.NiceViewModelFragment
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.helper.finishActivity
import com.elrivia.base.better.kotlin.helper.largeExtraOf
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.setVisible
import com.elrivia.base.better.kotlin.helper.toBundle
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.data.repository.HomeIconTextRepository
import com.elrivia.database.UserManager
import com.elrivia.ui.R
import com.elrivia.ui.selectdisease.activity.DiagnosisCaseRecordsActivity
import com.elrivia.ui.selectdisease.activity.SearchConsultingDiseaseActivity
import com.elrivia.ui.selectdisease.activity.SelectDoctorsActivity
import com.elrivia.ui.selectdisease.adapter.CategoriesAdapter
import com.elrivia.ui.selectdisease.adapter.DiseasesAdapter
import com.elrivia.ui.selectdisease.bean.Disease
import com.elrivia.ui.selectdisease.model.SelectDiseaseModel
import com.elrivia.ui.selectdisease.utils.ThirdLink
import com.elrivia.view.DrawableTextView
import com.elrivia.view.HighlightTextView
import com.elrivia.view.RecycleView.RefreshRecyclerLayout
import com.elrivia.view.SideBar
import com.elrivia.view.TitleBar
import com.load.dynamiclayout.DynamicLayout
import kotlinx.android.synthetic.main.fragment_select_consulting_disease.*

class SelectConsultingDiseaseFragment :
        NiceViewModelFragment<SelectDiseaseModel>(R.layout.fragment_select_consulting_disease) {

    override val viewModel: SelectDiseaseModel by viewModels()

    // Lazy because the adapter needs the synthetic recycler view, which only exists once the
    // layout is inflated; first touching it before then would fail.
    private val categoriesAdapter: CategoriesAdapter by lazy {
        viewModel.getCategoriesAdapter(categories_recycler_view)
    }

    private val diseasesAdapter: DiseasesAdapter by lazy {
        viewModel.getDiseasesAdapter(children_recycler_view)
    }

    override fun getRefreshLayout(): RefreshRecyclerLayout?
        = children_recycler_view

    override fun getDynamicLayout(): DynamicLayout?
        = dynamic_layout

    override fun onBindView(savedInstanceState: Bundle?) {
        // If the repository has no entry for this id, the fallback title is two fixed phrases
        // joined by two spaces.
        val homeIconText = HomeIconTextRepository.getById(32)
        if (homeIconText != null) {
            title_bar.title = homeIconText.title2
        } else{
            title_bar.title = StringBuilder().append("医疗信息").append("  ").append("行医服务").toString()
        }
        // Menu id 9 is the one matched in onBindEvent to open the case records screen.
        title_bar.addMenu(0, 9, 0, "记录").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        val refreshRecyclerLayout : RefreshRecyclerLayout = children_recycler_view
        refreshRecyclerLayout.setHasFixedSize(true)
        val sideBar : SideBar = children_recycler_view_sidebar
        // The sidebar is bound to the refresh layout's inner target view, not to the refresh
        // layout itself.
        sideBar.attachTo(refreshRecyclerLayout.targetView)
        // Shows the stored user region, but leaves the button tag unset, so this region is not
        // sent with a disease click until the user picks one.
        change_city_btn.setString("所在区域 ${ UserManager.province }-${ UserManager.city } 区域切换")
    }

    override fun onBindEvent(savedInstanceState: Bundle?) {
        title_bar.setNavigationOnClickListener {
            finishActivity()
        }
        title_bar.setOnMenuItemClickListener{
            when(it.itemId){
                9 -> startActivity(Intent(context, DiagnosisCaseRecordsActivity::class.java))
            }
            // Returning true consumes every menu click, including ids other than 9.
            true
        }
        change_city_btn?.setOnClickListener {
            it as HighlightTextView
            ThirdLink.showAddress(requireActivity(), true) { province, city ->
                // remember the chosen region for the doctor search
                it.tag = arrayOf(province, city)
                it.setString("所在区域 ${ province }-${ city } 区域切换")
            }
        }
        search_masking_view?.setOnClickListener {
            it as DrawableTextView
            startActivity(Intent(context, SearchConsultingDiseaseActivity::class.java).apply {
                // Passes the view model's isKnowledge flag on to the search screen.
                putExtras(arrayOf<Pair<String, Any?>>("isKnowledge" to viewModel.isKnowledge).toBundle())
            })
        }
        // Retrying after an error reruns the same start() call used in onPrepared.
        dynamic_layout.setErrorClickListener { viewModel.start() }

        viewModel.observeCategories(this) {
            categoriesAdapter.setItems(it)
        }

        diseasesAdapter.onItemClick { adapter, holder ->
            val item = adapter[holder.layoutPosition]
            // Items that are not a Disease are ignored, so tapping them does nothing.
            if (item !is Disease) return@onItemClick
            val disease: Disease = item

            val params = mutableMapOf<String, Any?>("disease" to disease.name, "department" to disease.pname)
            (change_city_btn.tag as? Array<*>)?.let {
                params["province"] = it.getOrNull(0)?.toString()
                params["city"] = it.getOrNull(1)?.toString()
            }

            startActivity(Intent(context, SelectDoctorsActivity::class.java).apply {
                putExtras(arrayOf<Pair<String, Any?>>("params" to largeExtraOf(params)).toBundle())
            })
        }

        viewModel.observeDiseases(this) {
            it.dispatchTo(diseasesAdapter)
            // Hints are reset after every dispatch so the sidebar matches the sections of the list
            // now shown.
            children_recycler_view_sidebar.setHints(diseasesAdapter.sections)
        }
    }

    override fun onPrepared(savedInstanceState: Bundle?) {
        viewModel.start()
    }

    override fun dispatchViewModelEvent(event: Event): Boolean {
        return when (event.what) {
            10001 -> {
                // The old diseases are cleared before the progress bar shows, so stale rows are
                // not left visible while loading.
                diseasesAdapter.clearItems()
                //显示进度条
                loading_progress_bar.setVisible(true)
                true
            }
            10002 -> {
                //关闭进度条
                loading_progress_bar.setVisible(false)
                true
            }
            else -> super.dispatchViewModelEvent(event)
        }
    }
}
