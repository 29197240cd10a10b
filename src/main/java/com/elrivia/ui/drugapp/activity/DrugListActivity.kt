/*
 * Hosts one DrugListFragment below a title bar. The view model is built from the launching
 * intent's extras. The fragment is looked up by tag, so one that already exists is reused rather
 * than added twice. Event 9 from the view model changes the title.
 */
package com.elrivia.ui.drugapp.activity

import android.os.Bundle
import com.elrivia.base.better.kotlin.NiceViewModelActivity
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.ui.R
import com.elrivia.ui.drugapp.fragment.DrugListFragment
import com.elrivia.ui.drugapp.model.DrugListModel
import com.elrivia.view.TitleBar

class DrugListActivity : NiceViewModelActivity<DrugListModel>(R.layout.activity_simple_fragment_with_titlebar) {

    /**
     * Uses an empty Bundle when the intent has no extras, so the factory always receives a
     * non-null bundle.
     */
    override val viewModel: DrugListModel by viewModels {
        DrugListModel.factory(application, intent.extras ?: Bundle())
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        // The class's canonical name serves as the fragment tag for both the lookup and the add
        // below.
        val name = DrugListFragment::class.java.canonicalName
        // A fragment already registered under this tag is reused, so no second copy is created.
        var fragment = supportFragmentManager.findFragmentByTag(name)
        if (fragment == null) {
            fragment = DrugListFragment::class.java.newInstance()
            fragment.arguments = Bundle()
        }
        val beginTransaction = supportFragmentManager.beginTransaction()
        // Hides every other fragment the manager holds, so only the list fragment stays visible.
        for (fragment1 in supportFragmentManager.fragments) {
            if (fragment1 == fragment) continue
            beginTransaction.hide(fragment1)
        }
        // An already-added fragment only needs showing. A new one is added to the container under
        // the tag, so the next lookup finds it.
        if (fragment!!.isAdded) {
            beginTransaction.show(fragment!!)
        } else beginTransaction.add(R.id.frame_container, fragment!!, name)
        beginTransaction.commit()
    }

    override fun onViewModelEvent(event: Event) {
        when (event.what) {
            // Event 9 carries a new title for the title bar
            9 -> {
                val titleBar = findViewById<TitleBar>(R.id.title_bar)
                titleBar.title = event.getCharSequence("title")
            }
        }
    }

}
