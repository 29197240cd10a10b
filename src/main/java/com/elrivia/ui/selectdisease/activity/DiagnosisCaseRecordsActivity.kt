/*
 * Lists diagnosis case records in a refreshable list driven by the view model. onPrepared starts
 * loading, and the error view's retry starts it again. Each observed value applies itself to an
 * adapter that the view model builds.
 */
package com.elrivia.ui.selectdisease.activity

import android.os.Bundle

import com.elrivia.base.better.kotlin.NiceViewModelActivity
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.ui.R
import com.elrivia.ui.selectdisease.model.DiagnosisCaseRecordsModel
import com.elrivia.view.RecycleView.RefreshRecyclerLayout
import com.load.dynamiclayout.DynamicLayout

class DiagnosisCaseRecordsActivity : NiceViewModelActivity<DiagnosisCaseRecordsModel>(R.layout.activity_diagnosis_case_records) {
    override fun onPrepared(savedInstanceState: Bundle?) { viewModel.start() }

    override fun getDynamicLayout(): DynamicLayout? = findViewById(R.id.dynamic_layout)
    override fun getRefreshLayout(): RefreshRecyclerLayout? = findViewById(R.id.refresh_recycler_layout)
    override val viewModel: DiagnosisCaseRecordsModel by viewModels()
    /**
     * Created once, on first access, so that every observed value goes to the same adapter bound
     * to the refresh list.
     */
    private val adapterLazy = lazy {
        viewModel.getAdapter(findViewById<RefreshRecyclerLayout>(R.id.refresh_recycler_layout))
    }

    private fun getAdapter() = adapterLazy.value
    override fun onBindEvent(savedInstanceState: Bundle?) {
        findViewById<DynamicLayout>(R.id.dynamic_layout).setErrorClickListener {
            viewModel.start()
        }
        viewModel.observe(this) {
            // Each value decides for itself how it changes the adapter, for example by adding or
            // replacing entries.
            it.dispatchTo(getAdapter())
        }
    }
}
