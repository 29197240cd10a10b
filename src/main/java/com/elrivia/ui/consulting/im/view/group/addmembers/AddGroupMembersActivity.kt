/*
 * Lets the user switch between two lists of members to add to a group, each in its own
 * AddGroupMembersFragment. Both fragments get the same group id and differ only in their "type"
 * argument (0 or 1). onBindView selects the first radio button and then listens for changes.
 * onPrepared shows the first tab's fragment, and each switch calls showFragment. showFragment
 * keeps the fragments under fixed tags so that switching back reuses the existing instance.
 */
package com.elrivia.ui.consulting.im.view.group.addmembers

import android.os.Bundle
import android.support.v4.app.Fragment
import android.widget.RadioGroup
import com.elrivia.base.better.kotlin.NiceActivity
import com.elrivia.ui.R

class AddGroupMembersActivity : NiceActivity(R.layout.activity_add_group_members) {

    /**
     * Read from the launching intent on first use. It is null if the extra is absent and is passed
     * on unchanged to both fragments.
     */
    private val groupId by lazy {
        intent.getStringExtra("group_id")
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        // The button is checked before the listener is attached, so this call does not trigger
        // setChecked. onPrepared shows the first fragment instead.
        findViewById<RadioGroup>(R.id.radio_group).check(R.id.radio_jkb)
        findViewById<RadioGroup>(R.id.radio_group)?.setOnCheckedChangeListener { _, checkedId ->
            setChecked(checkedId)
        }
    }

    override fun onPrepared(savedInstanceState: Bundle?) {
        setChecked(R.id.radio_jkb)
    }

    private fun setChecked(checkedId: Int) {
        // Any other checked id is ignored and leaves the visible fragment unchanged.
        when (checkedId) {
            R.id.radio_jkb -> {
                showFragment("AddGroupMembersFragment1") {
                    AddGroupMembersFragment::class.java.newInstance().also {
                        it.arguments = Bundle().apply {
                            putInt("type", 0)
                            putString("group_id", groupId)
                        }
                    }
                }
            }
            R.id.radio_ysb -> {
                showFragment("AddGroupMembersFragment2") {
                    AddGroupMembersFragment::class.java.newInstance().also {
                        it.arguments = Bundle().apply {
                            putInt("type", 1)
                            putString("group_id", groupId)
                        }
                    }
                }
            }
        }
    }

    // Shows the fragment with the given tag (creating it if needed) and hides all others
    private inline fun showFragment(tag: String, create: () -> Fragment) {
        val fragmentManager = supportFragmentManager
        // create runs only when no fragment has this tag yet. As a result, each tab keeps its
        // loaded list and selection across switches.
        val fragment = fragmentManager.findFragmentByTag(tag) ?: create()
        val transaction = fragmentManager.beginTransaction()
        // Every other fragment known to the manager is hidden, not removed, so its state survives.
        for (other in fragmentManager.fragments) {
            if (other == fragment) {
                continue
            }
            transaction.hide(other)
        }
        if (fragment.isAdded) {
            transaction.show(fragment)
        } else {
            transaction.add(R.id.frame_container, fragment, tag)
        }
        transaction.commit()
    }
}
