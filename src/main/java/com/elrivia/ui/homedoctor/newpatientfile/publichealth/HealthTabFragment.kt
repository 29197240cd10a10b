/*
 * Shows a titled screen with a tab strip whose selection swaps the child fragment in one
 * container: tab 0 holds a PatientFilesFragment built together with a presenter, and any other tab
 * holds a ManagerFragment. onBindView builds the title bar, a hidden menu action and the tab
 * listener, then shows tab 0. onBindEvent attaches the click handlers and depends on menuItem
 * having been assigned first. The menu action opens AddUnitMemberActivity and is visible only
 * while tab 1 is selected.
 */
package com.elrivia.ui.homedoctor.newpatientfile.publichealth

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.view.MenuItem
import android.view.View
import com.elrivia.base.better.kotlin.NiceFragment
import com.elrivia.base.better.kotlin.helper.finishActivity
import com.elrivia.base.better.kotlin.helper.withBundle
import com.elrivia.ui.R
import com.elrivia.ui.homedoctor.newpatientfile.PatientFilesFragment
import com.elrivia.ui.homedoctor.newpatientfile.PatientFilesModel
import com.elrivia.ui.homedoctor.newpatientfile.PatientFilesPresenter
import com.elrivia.ui.homedoctor.newpatientfile.publichealth.addunitmember.AddUnitMemberActivity
import com.elrivia.view.TitleBar

class HealthTabFragment : NiceFragment(R.layout.fragment_health_tab) {
    /**
     * Read lazily from the fragment arguments and null when absent; in that case a fixed default
     * title is shown, and the null is passed on to tab 0.
     */
    private val title by lazy {
        arguments?.getString("title")
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        view!!.findViewById<TitleBar>(R.id.title_bar).apply {
            setTitle(title ?: "家庭医生 慢病管理")
        }
        menuItem = view!!.findViewById<TitleBar>(R.id.title_bar).addMenu("添加").apply {
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            isVisible = false
        }
        // The safe call means a layout without the tab strip skips the listener, but tab 0 is
        // still shown below.
        view!!.findViewById<TabLayout>(R.id.tab_layout)?.apply {
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {}

                override fun onTabUnselected(tab: TabLayout.Tab?) {}

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab?.apply {
                        showFragment(tab.position)
                        menuItem.isVisible = tab.position == 1
                    }
                }

            })
        }
        showFragment(0)
    }

    private lateinit var menuItem: MenuItem

    override fun onBindEvent(savedInstanceState: Bundle?) {
        view!!.findViewById<TitleBar>(R.id.title_bar)
                .setNavigationOnClickListener(object : View.OnClickListener {
                    override fun onClick(clickedView: View?) {
                        finishActivity()
                    }
                })
        menuItem.setOnMenuItemClickListener(object : MenuItem.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                startActivity(Intent(context, AddUnitMemberActivity::class.java))
                return true
            }

        })
    }

    private fun showFragment(position: Int) {
        childFragmentManager.beginTransaction().run {
            // Each call builds a new fragment and replaces the container, so switching tabs
            // discards the previous tab's fragment rather than reusing it.
            if (position == 0) {

                val homeDoctorsFragment = PatientFilesFragment.newInstance(1, true, title)
                PatientFilesPresenter(PatientFilesModel(), homeDoctorsFragment)
                replace(R.id.frame_container, homeDoctorsFragment)
            } else {
                replace(R.id.frame_container, ManagerFragment().withBundle(
                        "type" to 4,
                        "filter_type" to 2
                ))
            }
        }.commit()

    }
}
