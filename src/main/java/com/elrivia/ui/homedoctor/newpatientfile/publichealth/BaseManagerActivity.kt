/*
 * Hosts a single ManagerFragment under a title bar whose text comes from the intent's title extra.
 * The fragment is looked up by its class-name tag, so an instance the manager already holds (as
 * after recreation) is reused rather than duplicated. The intent's type and filter_type extras are
 * forwarded as its arguments, defaulting to 0 and -1.
 */
package com.elrivia.ui.homedoctor.newpatientfile.publichealth

import android.os.Bundle
import com.elrivia.base.better.kotlin.NiceActivity
import com.elrivia.ui.R
import com.elrivia.view.TitleBar

class BaseManagerActivity : NiceActivity(R.layout.activity_simple_fragment_with_titlebar) {

    override fun onBindView(savedInstanceState: Bundle?) {
        findViewById<TitleBar>(R.id.title_bar).setTitle(intent.getStringExtra("title"))
        val fragmentName = ManagerFragment::class.java.canonicalName
        var fragment = supportFragmentManager.findFragmentByTag(fragmentName)
        if (fragment == null) {
            fragment = ManagerFragment().apply {
                arguments = Bundle().apply {
                    putInt("type", intent.getIntExtra("type", 0))
                    putInt("filter_type", intent.getIntExtra("filter_type", -1))
                }
            }
        }
        // Every other fragment is hidden, then the target is shown if already attached, or else
        // added under the tag that the lookup above relies on.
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
