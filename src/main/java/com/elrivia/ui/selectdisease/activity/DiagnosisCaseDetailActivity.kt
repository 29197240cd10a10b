/*
 * Shows one diagnosis case's details in a refreshable list and drives a single action button from
 * tip updates sent by the view model. onPrepared starts the model, and the error view's retry
 * starts it again. Tip updates set the tip text and store the button's action in its tag. The
 * click handler reads that tag back. Detail data is appended to the adapter, and view model event
 * 9 replaces a single item in it.
 */
package com.elrivia.ui.selectdisease.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatTextView

import com.elrivia.base.better.kotlin.NiceViewModelActivity
import com.elrivia.base.better.kotlin.adapter.plusAssign
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.helper.largeExtraOf
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.setVisible
import com.elrivia.base.better.kotlin.helper.toBundle
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.ui.R
import com.elrivia.ui.selectdisease.bean.DiagnosisCaseItem
import com.elrivia.ui.selectdisease.bean.Doctor
import com.elrivia.ui.selectdisease.model.DiagnosisCaseDetailModel
import com.elrivia.view.RecycleView.RefreshRecyclerLayout
import com.load.dynamiclayout.DynamicLayout

class DiagnosisCaseDetailActivity : NiceViewModelActivity<DiagnosisCaseDetailModel>(R.layout.activity_diagnosis_case_detail) {
    override fun onPrepared(savedInstanceState: Bundle?) { viewModel.start() }

    override fun getDynamicLayout(): DynamicLayout? = findViewById(R.id.dynamic_layout)
    override fun getRefreshLayout(): RefreshRecyclerLayout? = findViewById(R.id.diagnosis_case_detail_list_view)

    override val viewModel: DiagnosisCaseDetailModel by viewModels()

    /**
     * The adapter is built once, on first use, after the layout exists. The detail observer, the
     * edit-mode click and event 9 all share that one instance.
     */
    private val adapterLazy = lazy {
        viewModel.getAdapter(findViewById<RefreshRecyclerLayout>(R.id.diagnosis_case_detail_list_view))
    }

    private fun getAdapter() = adapterLazy.value

    override fun onBindEvent(savedInstanceState: Bundle?) {
        // The tag selects the action: Int 1 toggles the adapter's edit mode, and a Doctor opens
        // DiagnosisCaseSendActivity. A null tag, or any other value, does nothing.
        findViewById<AppCompatButton>(R.id.diagnosis_case_detail_continue_btn)?.setOnClickListener {
            val value = it.tag;
            when (value) {
                is Int -> {
                    when (value) {
                        1 -> {
                            getAdapter().changeEditMode()
                        }
                    }
                }
                is Doctor -> {
                    startActivity(Intent(this, DiagnosisCaseSendActivity::class.java).apply {
                        // The doctor's price goes in as "price", and the username is wrapped by
                        // largeExtraOf under "params" with the key "ysb_username".
                        putExtras(arrayOf<Pair<String, Any?>>(
                                "price" to value.price,
                                "params" to largeExtraOf(mapOf("ysb_username" to value.username))
                        ).toBundle())
                    })
                }
            }
        }

        findViewById<DynamicLayout>(R.id.dynamic_layout).setErrorClickListener {
            viewModel.start()
        }

        viewModel.observeDetails(this) {
            getAdapter() += it
        }
        viewModel.observeTip(this) {
            findViewById<AppCompatTextView>(R.id.diagnosis_case_detail_state_tip).text = it.second
            // The first value of the tip is a mode code. For example, (2, text, doctor) shows the
            // button as "再次问诊" and tags it with the doctor. If the third value is not a Doctor, a
            // click does nothing. Codes other than 0, 1 and 2 update only the text and leave the
            // button as it was.
            when (it.first) {
                0 -> {
                    findViewById<AppCompatButton>(R.id.diagnosis_case_detail_continue_btn).setVisible(false)
                    findViewById<AppCompatButton>(R.id.diagnosis_case_detail_continue_btn).tag = null
                }
                1 -> {
                    findViewById<AppCompatButton>(R.id.diagnosis_case_detail_continue_btn).setVisible(true)
                    findViewById<AppCompatButton>(R.id.diagnosis_case_detail_continue_btn).setString("继续问诊")
                    findViewById<AppCompatButton>(R.id.diagnosis_case_detail_continue_btn).tag = 1
                }
                2 -> {
                    findViewById<AppCompatButton>(R.id.diagnosis_case_detail_continue_btn).setVisible(true)
                    findViewById<AppCompatButton>(R.id.diagnosis_case_detail_continue_btn).setString("再次问诊")
                    findViewById<AppCompatButton>(R.id.diagnosis_case_detail_continue_btn).tag = it.third
                }
            }

        }
    }




    override fun onViewModelEvent(event: Event) {
        when (event.what) {
            9 -> {
                // Event 9 carries the changed case under the large extra "item"; if it is missing,
                // nothing is updated.
                event.getLargeExtra<DiagnosisCaseItem>("item")?.let { item ->
                    getAdapter().updateItem(item)
                }
            }
        }
    }

}
