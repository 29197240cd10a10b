/*
 * Hosts one ConsultationExpertListFragment in frame_container. It first looks for an existing
 * instance under its canonical class name, so a recreated activity reuses that fragment instead of
 * adding a second one, and it hides every other fragment the manager holds.
 */
package com.elrivia.ui.consulting

import android.os.Bundle
import android.support.v4.app.Fragment
import com.elrivia.base.better.kotlin.NiceActivity
import com.elrivia.ui.R

class GuideRecordsActivity : NiceActivity(R.layout.activity_simple_fragment) {

    override fun onBindView(savedInstanceState: Bundle?) {
        val fm = supportFragmentManager

        // The same tag is used for the lookup and for the add, so the two must stay equal.
        val classname = ConsultationExpertListFragment::class.java.canonicalName
        var fragment: Fragment? = fm.findFragmentByTag(classname)
        if (fragment == null) {
            fragment = ConsultationExpertListFragment::class.java.newInstance()
            fragment!!.arguments = Bundle()
        }
        val beginTransaction = fm.beginTransaction()

        for (frag in fm.fragments) {
            if (frag != fragment) {
                beginTransaction.hide(frag)
            }
        }

        // A reused fragment may already be attached but hidden, so it is shown rather than added
        // again.
        if (fragment!!.isAdded) {
            beginTransaction.show(fragment)
        } else {
            beginTransaction.add(R.id.frame_container, fragment!!, classname)//以类名作 tag，便于之后查找复用
        }

        beginTransaction.commit()
    }
}
