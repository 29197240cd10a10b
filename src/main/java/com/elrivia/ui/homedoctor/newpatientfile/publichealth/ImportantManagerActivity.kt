/*
 * Hosts a single ImportantManagerFragment with an empty arguments bundle under a title bar titled
 * from the intent's title extra. A fragment already held under its class-name tag, as after
 * recreation, is reused instead of being added a second time.
 */
package com.elrivia.ui.homedoctor.newpatientfile.publichealth

import android.os.Bundle
import com.elrivia.base.better.kotlin.NiceActivity
import com.elrivia.ui.R
import com.elrivia.view.TitleBar

class ImportantManagerActivity : NiceActivity(R.layout.activity_simple_fragment_with_titlebar) {

    override fun onBindView(savedInstanceState: Bundle?) {
        findViewById<TitleBar>(R.id.title_bar).setTitle(intent.getStringExtra("title"))
        val fragmentName = ImportantManagerFragment::class.java.canonicalName
        var fragment = supportFragmentManager.findFragmentByTag(fragmentName)
        if (fragment == null) {
            fragment = ImportantManagerFragment().apply {
                arguments = Bundle()
            }
        }
        // Other fragments are hidden; the target is shown if attached, otherwise added under the
        // tag the lookup depends on.
        supportFragmentManager.beginTransaction().apply {
            supportFragmentManager.fragments.forEach {
                if (it == fragment) {
                    return@forEach
                }
                hide(it)
            }
            fragment!!.let {
                if (it.isAdded) {
                    show(it)
                } else {
                    add(R.id.frame_container, it, fragmentName)
                }
            }
        }.commit()

    }

}
