/*
 * Shows CommonAdditionFragment in a frame under a title bar. The CommonAdditionModel view model
 * supplies both the title and the options-menu entries.
 */
package com.elrivia.ui.drugapp.activity

import android.os.Bundle
import android.view.Menu
import com.elrivia.base.better.kotlin.NiceViewModelActivity
import com.elrivia.base.better.kotlin.helper.withBundle
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.ui.R
import com.elrivia.ui.drugapp.fragment.CommonAdditionFragment
import com.elrivia.ui.drugapp.model.CommonAdditionModel
import com.elrivia.view.TitleBar

class CommonAdditionActivity:NiceViewModelActivity<CommonAdditionModel>(R.layout.activity_simple_fragment_with_titlebar) {

    /**
     * The factory gets the application and the intent extras. It falls back to an empty Bundle, so
     * it never receives null extras.
     */
    override val viewModel: CommonAdditionModel by viewModels(factoryProducer = {
        CommonAdditionModel.factory(application,intent.extras?:Bundle())
    })

    override fun onBindView(savedInstanceState: Bundle?) {
        findViewById<TitleBar>(R.id.title_bar).setTitle(viewModel.title)

        // Adds the fragment into frame_container with no tag.
        supportFragmentManager.beginTransaction()
                .add(R.id.frame_container, CommonAdditionFragment::class.java.newInstance().withBundle(), null)
                .commit()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        viewModel.addMenuItemsTo(menu)
        return super.onCreateOptionsMenu(menu)
    }
}
