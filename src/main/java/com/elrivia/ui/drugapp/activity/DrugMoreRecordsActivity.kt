/*
 * Shows a titled, tabbed list of drug records. The title comes from the view model, and the tab
 * bar and recycler view are both set up by the view model once the screen is prepared.
 */
package com.elrivia.ui.drugapp.activity

import android.os.Bundle
import com.elrivia.base.better.kotlin.NiceViewModelActivity
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.base.better.kotlin.helper.step
import com.elrivia.ui.R
import com.elrivia.ui.drugapp.model.DrugMoreRecordsModel
import com.elrivia.view.RecycleView.RefreshRecyclerLayout
import com.elrivia.view.TitleBar

class DrugMoreRecordsActivity : NiceViewModelActivity<DrugMoreRecordsModel>(R.layout.activity_drug_more_records) {

    override val viewModel : DrugMoreRecordsModel by viewModels()

    override fun onBindView(savedInstanceState: Bundle?) {

        findViewById<TitleBar>(R.id.title_bar).title = viewModel.title
        // Pull-to-refresh and load-more are both turned off, so the list shows only what the view
        // model puts into it.
        findViewById<RefreshRecyclerLayout>(R.id.drug_list_layout).setRefreshEnabled(false)
        findViewById<RefreshRecyclerLayout>(R.id.drug_list_layout).setLoadMoreEnabled(false)
    }

    override fun onPrepared(savedInstanceState: Bundle?) {

        // Tab bar setup is passed to step before recycler view setup, in that order, and each
        // looks up its own view.
        step({
            viewModel.initTabBar(findViewById(R.id.drug_list_tab_bar))
        }, {
            viewModel.initRecyclerView(findViewById(R.id.drug_list_layout))
        })
    }
}
