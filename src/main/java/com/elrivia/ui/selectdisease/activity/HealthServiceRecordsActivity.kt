/*
 * Lists health service records with pull-to-refresh. onPrepared triggers the first load, and the
 * observer set in onBindEvent passes each result to the adapter through dispatchTo. Later resumes
 * reload in REFRESH mode, and a tap on the error state retries the plain load.
 */
package com.elrivia.ui.selectdisease.activity

import android.os.Bundle
import android.view.View
import com.elrivia.base.better.kotlin.NiceViewModelActivity
import com.elrivia.base.better.kotlin.helper.LoadMode
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.ui.R
import com.elrivia.ui.selectdisease.adapter.HealthServiceRecordsAdapter
import com.elrivia.ui.selectdisease.model.HealthServiceModel
import com.elrivia.view.RecycleView.RefreshRecyclerLayout
import com.load.dynamiclayout.DynamicLayout

class HealthServiceRecordsActivity : NiceViewModelActivity<HealthServiceModel>(R.layout.activity_health_service_records) {

    override fun getDynamicLayout(): DynamicLayout? {
        return findViewById(R.id.dynamic_layout)
    }

    override fun getRefreshLayout(): RefreshRecyclerLayout? {
        return findViewById(R.id.refresh_recycler_layout)
    }

    /**
     * Created on first access, which the observer triggers. The view model binds it to
     * refresh_recycler_layout, so that view must already be inflated.
     */
    private val adapter: HealthServiceRecordsAdapter by lazy {
        viewModel.getAdapter(findViewById<RefreshRecyclerLayout>(R.id.refresh_recycler_layout))
    }

    override fun onBindEvent(savedInstanceState: Bundle?) {
        viewModel.observe(this) {
            it.dispatchTo(adapter)
        }
        findViewById<DynamicLayout>(R.id.dynamic_layout).setErrorClickListener(View.OnClickListener {
            viewModel.load()
        })
    }

    override fun onPrepared(savedInstanceState: Bundle?) {
        viewModel.load()
    }

    // Skips the first resume; the initial load is done in onPrepared.
    private var hasCallResume = false

    /**
     * The flag is set after the check, so only the second and later resumes reload the list.
     */
    override fun onResume() {
        super.onResume()
        if (hasCallResume) {
            viewModel.load(LoadMode.REFRESH)
        }
        hasCallResume = true
    }

    override val viewModel: HealthServiceModel by viewModels()
}
