/*
 * Shows the details of one drug. The view model is loaded once the screen is prepared, and again
 * whenever the dynamic layout's error view is tapped. Each observed triple fills the three summary
 * text views from its first element. All three elements are then handed to the list adapter.
 */
package com.elrivia.ui.drugapp.activity

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import com.elrivia.base.better.kotlin.NiceViewModelActivity
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.ui.R
import com.elrivia.ui.drugapp.adapter.DrugDetailAdapter
import com.elrivia.ui.drugapp.model.DrugDetailModel
import com.elrivia.view.HighlightTextView
import com.load.dynamiclayout.DynamicLayout

class DrugDetailActivity : NiceViewModelActivity<DrugDetailModel>(R.layout.activity_drug_detail) {

    override val viewModel: DrugDetailModel by viewModels()

    /**
     * Lazy, so the adapter is first built inside the observer, after the layout exists. The view
     * model creates it bound to this RecyclerView.
     */
    private val adapter: DrugDetailAdapter by lazy {
        viewModel.getAdapter(findViewById<RecyclerView>(R.id.drug_detail_list))
    }

    override fun onBindEvent(savedInstanceState: Bundle?) {
        // The safe calls on first mean a missing first element does not throw while the summary
        // strings are built.
        viewModel.observe(this) { it ->
            findViewById<HighlightTextView>(R.id.drug_detail_stock_count).setString("库存数：${it.first?.stockCount}盒")
            findViewById<HighlightTextView>(R.id.drug_detail_total_count).setString("总进货数：${it.first?.totalCount}盒")
            findViewById<HighlightTextView>(R.id.drug_detail_price).setString("零售价：${it.first?.price}元/盒")
            adapter.setDetails(it.first, it.second, it.third)
        }
        // Tapping the error state reruns the same load used on first display, so a failed request
        // can be retried in place.
        findViewById<DynamicLayout>(R.id.dynamic_layout).setErrorClickListener(View.OnClickListener {
            viewModel.load()
        })
    }

    override fun onPrepared(savedInstanceState: Bundle?) {
        viewModel.load()
    }

    /**
     * Hands the base class the same DynamicLayout whose error click triggers the reload.
     */
    override fun getDynamicLayout(): DynamicLayout? {
        return findViewById(R.id.dynamic_layout)
    }
}
