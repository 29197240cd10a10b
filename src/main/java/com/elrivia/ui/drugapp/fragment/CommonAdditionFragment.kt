/*
 * Shows a form page whose button caption and click action come from the activity-scoped
 * CommonAdditionModel, and whose item container is filled by that model in onPrepared. Every model
 * event is passed to dispatchViewModelEvent and reported as handled.
 */
package com.elrivia.ui.drugapp.fragment

import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import com.elrivia.base.better.kotlin.NiceViewModelFragment
import com.elrivia.base.better.kotlin.activityViewModels
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.ui.R
import com.elrivia.ui.drugapp.model.CommonAdditionModel
import com.elrivia.ui.drugapp.widget.FormItemLayout

class CommonAdditionFragment : NiceViewModelFragment<CommonAdditionModel>(R.layout.fragment_drug_form_page) {

    override val viewModel: CommonAdditionModel by activityViewModels()

    override fun onBindView(savedInstanceState: Bundle?) {
        val view = requireView()
        // Assigning to a non-null type makes a missing main_button throw here, while onBindEvent's
        // safe call skips a missing button quietly.
        val button: AppCompatButton = view.findViewById(R.id.main_button)
        button.text = viewModel.submitText
    }

    override fun onBindEvent(savedInstanceState: Bundle?) {
        val view = requireView()
        view.findViewById<AppCompatButton>(R.id.main_button)?.setOnClickListener {
            viewModel.submit()
        }
    }

    override fun onPrepared(savedInstanceState: Bundle?) {
        val view = requireView()
        val container: FormItemLayout = view.findViewById(R.id.items_container)
        // The model adds its own items to the container, so the fragment never sees what the form
        // holds.
        viewModel.addItemsTo(container)
    }

    override fun onInterceptViewModelEvent(event: Event): Boolean {
        // Returning true after dispatching marks every event as consumed, whatever its type.
        dispatchViewModelEvent(event)
        return true
    }
}
