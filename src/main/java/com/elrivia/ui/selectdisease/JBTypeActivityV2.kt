/*
 * Switches between three fragments from a tab group, showing one at a time inside R.id.content.
 * onPrepared checks the first tab. The listener bound in onBindEvent maps each checked id to a
 * fragment class and commits the transaction that newFramg builds. newFramg reuses the fragment
 * registered under the class's canonical name, or creates it.
 */
package com.elrivia.ui.selectdisease

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction

import com.elrivia.base.better.kotlin.NiceActivity
import com.elrivia.ui.R
import com.elrivia.ui.disease.JBTypeFramg
import com.elrivia.ui.disease.JBTypeTooFramg
import com.elrivia.ui.selectdisease.fragment.SelectConsultingDiseaseFragment
import com.elrivia.view.radiolayout.CheckGroupLayout

class JBTypeActivityV2 : NiceActivity(R.layout.activity_jbtype_v2) {
    override fun onPrepared(savedInstanceState: Bundle?) {
        findViewById<CheckGroupLayout>(R.id.tab_widget)
                .check(R.id.radio_first)
    }

    override fun onBindEvent(savedInstanceState: Bundle?) {
        // Ids other than the three tabs match no branch and leave the shown fragment unchanged.
        findViewById<CheckGroupLayout>(R.id.tab_widget).onCheckedChanged { _, checkedId ->
            when (checkedId) {
                R.id.radio_first -> {
                    supportFragmentManager.newFramg(JBTypeFramg::class.java).commit()
                }
                R.id.radio_second -> {
                    supportFragmentManager.newFramg(SelectConsultingDiseaseFragment::class.java).commit()
                }
                R.id.radio_third -> {
                    supportFragmentManager.newFramg(JBTypeTooFramg::class.java).commit()
                }
            }
        }
    }

}

/**
 * Shows the fragment of the given class (tagged with its canonical name), creating and adding it
 * to the content container if needed, and hides every other fragment.
 */
private fun <T : Fragment> FragmentManager.newFramg(clazz: Class<T>): FragmentTransaction {
    // The class name serves as the tag, so each fragment class is looked up, and later reused, as
    // a single instance per manager.
    val tag = clazz.canonicalName
    // A new instance needs a public no-argument constructor and gets an empty arguments bundle.
    val fragment = findFragmentByTag(tag) ?: clazz.newInstance().apply { arguments = Bundle() }
    val transaction = beginTransaction()
    // Every other fragment in the manager is hidden, so at most the chosen one stays visible after
    // commit.
    for (other in fragments) {
        if (other == fragment) {
            continue
        }
        transaction.hide(other)
    }
    // A fragment found by tag is shown again; a newly created one is added under its tag, which
    // lets the next lookup find it.
    if (fragment.isAdded) {
        transaction.show(fragment)
    } else {
        transaction.add(R.id.content, fragment, tag)
    }
    // The transaction is returned uncommitted, so each caller must call commit.
    return transaction
}
