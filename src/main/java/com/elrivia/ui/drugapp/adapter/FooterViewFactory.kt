/*
 * Builds the footer row under the drug entries. The pay state field reports its selected position
 * under its key as a parameter. The add button appends a new set of form items and then scrolls
 * the list toward the end.
 */
package com.elrivia.ui.drugapp.adapter

import android.view.View
import com.elrivia.ui.drugapp.widget.FormItemView
import com.elrivia.view.DrawableTextView

internal class FooterViewFactory(private val adapter: DrugDeliveryEditorAdapter) : ()-> View {

    override fun invoke(): View =
        adapter.layoutInflater.inflate(com.elrivia.ui.R.layout.item_drug_delivery_editable_footer,
                                       adapter.parentView, false).apply {
            findViewById<FormItemView>(com.elrivia.ui.R.id.drug_delivery_pay_state_view)
                 .parametersGetter {
                     mapOf(it.key to it.contentSelectedPosition)
                 }

            findViewById<DrawableTextView>(com.elrivia.ui.R.id.drug_delivery_add_btn)?.setOnClickListener {
                adapter.addItem(adapter.createFormItems(adapter.itemCount - 1))
                // The scroll is posted 600 ms after the items are added and targets the adapter's
                // itemCount at that time.
                adapter.parentView?.postDelayed({
                    adapter.parentView?.smoothScrollToPosition(adapter.itemCount)
                },600)
            }
        }
}
