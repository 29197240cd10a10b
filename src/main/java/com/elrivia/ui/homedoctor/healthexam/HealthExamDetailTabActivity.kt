/*
 * Shows one health exam as tabs loaded by the view model's getMenus, and swaps either a tab's
 * detail button or an add-follow-up form into the area below the tab strip. onPrepared starts the
 * first load. The menus observer rebuilds the tabs and selects one, which fires showTab. When the
 * view model reports EVENT_ADD_SUCCESS with the saved id, the tabs reload and that tab is
 * selected.
 */
package com.elrivia.ui.homedoctor.healthexam

import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v7.widget.AppCompatButton
import android.view.MenuItem
import android.widget.TextView
import com.elrivia.base.better.kotlin.NiceEventActivity
import com.elrivia.base.better.kotlin.ViewModelOwner
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.event.bus.simpleLiveBus
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.setVisible
import com.elrivia.base.better.kotlin.helper.toBundle
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.bean.kentity.HealthExamItemV2
import com.elrivia.bean.kentity.TabItem
import com.elrivia.ui.R
import com.elrivia.view.TitleBar

/**
 * 体检详情：一次体检的初检与各次复检（页签），以及添加复检
 */
class HealthExamDetailTabActivity : NiceEventActivity(R.layout.activity_health_exam_detail_tab), ViewModelOwner<HealthExamDetailTabModel> {

    override val viewModel: HealthExamDetailTabModel by viewModels()

    /**
     * The tabs last received from menus; showTab and showAddForm look them up by position here.
     */
    private var tabs: List<TabItem> = emptyList()

    /**
     * The tab to open once the tabs are loaded again (a follow-up just saved).
     */
    private var selectId: Long? = null

    /**
     * Hidden until at least one tab arrives, because the add form needs the first tab's id.
     */
    private lateinit var addItem: MenuItem

    override fun onBindView(savedInstanceState: Bundle?) {
        findViewById<TitleBar>(R.id.title_bar).setNavigationOnClickListener { finish() }
        addItem = findViewById<TitleBar>(R.id.title_bar).addMenu("添加复检").apply {
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            isVisible = false
        }
    }

    override fun onBindEvent(savedInstanceState: Bundle?) {
        findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Reselecting also calls showTab, so tapping the current tab after opening the add
            // form brings its detail back.
            override fun onTabSelected(tab: TabLayout.Tab) = showTab(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) = showTab(tab.position)
        })
        addItem.setOnMenuItemClickListener {
            showAddForm()
            true
        }
        // The follow-up form saves through the "submit" bus.
        findViewById<AppCompatButton>(R.id.btn_save).setOnClickListener { simpleLiveBus("submit").call() }
        viewModel.menus.observe(this, Observer { paged ->
            paged ?: return@Observer
            tabs = paged.data.orEmpty()
            val tabLayout = findViewById<TabLayout>(R.id.tab_layout)
            tabLayout.removeAllTabs()
            // Tabs are added unselected, so only the explicit select below fires showTab.
            tabs.forEach { tabLayout.addTab(tabLayout.newTab().setText(it.title), false) }
            addItem.isVisible = tabs.isNotEmpty()
            // The page of the list is the index of the target tab; -1 (no target) opens the first.
            val index = selectId?.let { id -> tabs.indexOfFirst { it.id == id } }?.takeIf { it >= 0 } ?: paged.page.coerceAtLeast(0)
            selectId = null
            // An index past the last tab gives null from getTabAt and selects nothing.
            tabLayout.getTabAt(index)?.select()
        })
    }

    override fun onPrepared(savedInstanceState: Bundle?) {
        viewModel.getMenus()
    }

    override fun dispatchViewModelEvent(event: Event): Boolean {
        when (event.what) {
            HealthExamDetailTabModel.EVENT_BASE_INFO -> {
                findViewById<TextView>(R.id.base_info_text).text = viewModel.baseInfo
                return true
            }
            // A follow-up was saved: its tab is loaded and opened.
            HealthExamDetailTabModel.EVENT_ADD_SUCCESS -> {
                selectId = event.getLong("id")
                viewModel.getMenus()
                return true
            }
        }
        return super.dispatchViewModelEvent(event)
    }

    private fun showTab(position: Int) {
        val tab = tabs.getOrNull(position) ?: return
        // Hides the save button and removes any form in the frame before showing the tab's title
        // and detail button.
        findViewById<AppCompatButton>(R.id.btn_save).setVisible(false)
        supportFragmentManager.findFragmentById(R.id.frame_container)?.let {
            supportFragmentManager.beginTransaction().remove(it).commit()
        }
        findViewById<TextView>(R.id.tab_title_text).setString(tab.title)
        findViewById<TextView>(R.id.tab_detail_button).apply {
            setVisible(true)
            setOnClickListener {
                // The detail screen gets the tab's id and the view model's record file under the
                // keys id and record_file.
                startActivity(Intent(this@HealthExamDetailTabActivity, HealthExamDetailActivity::class.java).apply {
                    putExtras(toBundle("id" to tab.id, "record_file" to viewModel.recordFile))
                })
            }
        }
    }

    /**
     * The follow-up form of the initial exam (the first tab), started with its projects.
     */
    private fun showAddForm() {
        // Does nothing without a record file or at least one tab.
        val recordFile = viewModel.recordFile ?: return
        val first = tabs.firstOrNull() ?: return
        // When a master exam is stored in the view model, its simpleProjects are stored under
        // projects before the form is shown.
        viewModel.get<HealthExamItemV2>("master")?.let { viewModel.set("projects", it.simpleProjects) }
        findViewById<TextView>(R.id.tab_title_text).setString("添加复检")
        findViewById<TextView>(R.id.tab_detail_button).setVisible(false)
        findViewById<AppCompatButton>(R.id.btn_save).setVisible(true)
        // replace puts the form in place of any fragment already in the frame.
        supportFragmentManager.beginTransaction()
            .replace(R.id.frame_container, AddHealthExamFragment.newInstance(first.id, recordFile))
            .commit()
    }
}
