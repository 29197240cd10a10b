/*
 * Shows a title bar and a two-tab layout, and puts one of two child fragments into frame_container
 * depending on the selected tab. The first tab shows a PatientFilesFragment with a presenter built
 * for it. The second tab shows a ManagerClassesFragment and also reveals an "add" menu item that
 * opens AddUnitMemberActivity. onBindEvent relies on menuItem having been assigned in onBindView;
 * if it ran first, the lateinit access would throw.
 */
package com.elrivia.ui.homedoctor.newpatientfile.healthexam

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.view.MenuItem
import com.elrivia.base.better.kotlin.NiceFragment
import com.elrivia.base.better.kotlin.helper.finishActivity
import com.elrivia.ui.R
import com.elrivia.ui.homedoctor.newpatientfile.PatientFilesFragment
import com.elrivia.ui.homedoctor.newpatientfile.PatientFilesModel
import com.elrivia.ui.homedoctor.newpatientfile.PatientFilesPresenter
import com.elrivia.ui.homedoctor.newpatientfile.PatientsContract
import com.elrivia.ui.homedoctor.newpatientfile.publichealth.addunitmember.AddUnitMemberActivity
import kotlinx.android.synthetic.main.fragment_health_tab.view.*

class HealthExamTabFragment : NiceFragment(R.layout.fragment_health_tab) {

    // Read once from the "title" argument. It is null when there are no arguments or no such key;
    // the fixed title below covers that case, and the value is passed unchanged to
    // PatientFilesFragment.
    private val title by lazy { arguments?.getString("title") }

    private lateinit var menuItem: MenuItem

    override fun onBindView(savedInstanceState: Bundle?) {
        view!!.title_bar.setTitle(title?:"体检医生 体检管理")
        // menuItem
        menuItem = view!!.title_bar.addMenu("添加").apply {
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            // Starts hidden because tab 0 is shown first; onTabSelected toggles it afterwards.
            isVisible = false
        }
        // tabLayout
        view!!.tab_layout.getTabAt(0)?.text = "个体性体检管理"
        view!!.tab_layout.getTabAt(1)?.text = "群体性体检管理"
        view!!.tab_layout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // Position 0 shows the patient list and any other position shows the classes list. The
            // menu item is visible only at position 1.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    showFragment(tab.position)
                    menuItem.isVisible = tab.position == 1
                }
            }
        })
        // showFragment
        showFragment(0)
    }

    override fun onBindEvent(savedInstanceState: Bundle?) {
        // 结束这个Activity
        view!!.title_bar.setNavigationOnClickListener {
            finishActivity()
        }
        // menuItem
        menuItem.setOnMenuItemClickListener {
            startActivity(Intent(context, AddUnitMemberActivity::class.java))
            true
        }
    }

    private fun showFragment(position: Int) {
        childFragmentManager
            .beginTransaction()
            .let {
                if (position == 0) {
                    val fragment = PatientFilesFragment.newInstance(10, true,this.title)
                    // The presenter is not kept in this class; its only link is the fragment
                    // passed in as its view. The cast throws ClassCastException if the fragment
                    // does not implement PatientListView.
                    PatientFilesPresenter(
                        PatientFilesModel(),
                        fragment as PatientsContract.PatientListView
                    )
                    it.replace(R.id.frame_container, fragment)
                } else {
                    // A new instance is created on every switch to this tab, so its search text
                    // and filtered list start over each time.
                    it.replace(R.id.frame_container, ManagerClassesFragment())
                }
            }
            .commit()
    }
}
