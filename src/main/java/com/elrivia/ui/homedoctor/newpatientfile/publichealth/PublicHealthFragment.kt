/*
 * Hosts one ManagerFragment child under a title bar and wires the bar's back button and "add"
 * menu. onBindView sets the title, creates the menu item and shows the child. onBindEvent then
 * attaches the listeners, so it relies on onBindView running first, because menuItem is lateinit
 * and is only assigned there. Back finishes the host activity, and the menu item opens
 * AddUnitMemberActivity.
 */
package com.elrivia.ui.homedoctor.newpatientfile.publichealth

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.elrivia.base.better.kotlin.NiceFragment
import com.elrivia.base.better.kotlin.helper.finishActivity
import com.elrivia.data.repository.HomeIconTextRepository
import com.elrivia.ui.R
import com.elrivia.ui.homedoctor.newpatientfile.publichealth.addunitmember.AddUnitMemberActivity
import com.elrivia.view.TitleBar

class PublicHealthFragment : NiceFragment(R.layout.fragment_public_health) {

    private lateinit var menuItem: MenuItem

    override fun onBindView(savedInstanceState: Bundle?) {
        requireView().findViewById<TitleBar>(R.id.title_bar).apply {
            // The title comes from entry 29's title2. It falls back to the literal when the entry
            // is missing or title2 is null.
            val iconText = HomeIconTextRepository.getById(29)
            title = iconText?.title2 ?: "公卫服务管理"
            menuItem = addMenu("添加").apply {
                setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            }
        }
        // Reuse the existing child fragment if present, otherwise create it, and hide all others
        val tag = ManagerFragment::class.java.canonicalName
        var fragment = childFragmentManager.findFragmentByTag(tag)
        if (fragment == null) {
            fragment = ManagerFragment::class.java.newInstance()
            fragment.arguments = Bundle().apply {
                putInt("type", 4)
            }
        }
        childFragmentManager.beginTransaction().apply {
            // Every other child is hidden so that only the manager fragment is visible; the target
            // itself is skipped.
            childFragmentManager.fragments.forEach {
                if (it == fragment) return@forEach
                hide(it)
            }
            // When the fragment is recreated, the tagged child is found already added, so it is
            // only shown. A new child is added under the tag so the next lookup finds it.
            if (fragment!!.isAdded) {
                show(fragment!!)
            } else {
                add(R.id.frame_container, fragment!!, tag)
            }
        }.commit()
    }

    override fun onBindEvent(savedInstanceState: Bundle?) {
        val titleBar = requireView().findViewById<TitleBar>(R.id.title_bar)
        titleBar.setNavigationOnClickListener {
            finishActivity()
        }

        menuItem.setOnMenuItemClickListener {
            val intent = Intent(context, AddUnitMemberActivity::class.java)
            startActivity(intent)
            true
        }
    }
}
