/*
 * Lists delivery records page by page through DrugDeliveryRecordsModel, which loads them on start
 * and when the error view is tapped. The three spinners send client, time and pay-state filters to
 * the model. Each result the model publishes is dispatched to the adapter. Calling a delivery back
 * goes through a confirm dialog to the model, and only the model's CODE_REMOVE_ITEM event takes
 * the rows out of the list.
 */
package com.elrivia.ui.drugapp.activity

import android.os.Bundle
import com.elrivia.base.better.kotlin.NiceViewModelActivity
import com.elrivia.base.better.kotlin.dialogs.alert
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.helper.setGone
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.ui.R
import com.elrivia.ui.drugapp.adapter.DrugDeliveryRecordListAdapter
import com.elrivia.ui.drugapp.data.DrugAssMembers
import com.elrivia.ui.drugapp.data.bean.DrugAssMember
import com.elrivia.ui.drugapp.data.bean.DrugDeliveryItemFooter
import com.elrivia.ui.drugapp.data.bean.DrugDeliveryItemHeader
import com.elrivia.ui.drugapp.data.bean.DrugDeliveryRecord
import com.elrivia.ui.drugapp.model.DrugDeliveryRecordsModel
import com.elrivia.ui.drugapp.widget.CategorySpinner
import com.elrivia.utils.AppGlobal
import com.elrivia.view.RecycleView.RefreshRecyclerLayout
import com.load.dynamiclayout.DynamicLayout

/**
 * 出库记录: the deliveries of all clients, or of the one client passed as "clientId", filtered by
 * client, time and pay state; a delivery can be called back (撤销).
 */
class DrugDeliveryRecordsActivity : NiceViewModelActivity<DrugDeliveryRecordsModel>(R.layout.activity_drug_delivery_records) {

    override val viewModel: DrugDeliveryRecordsModel by viewModels()

    override fun getDynamicLayout(): DynamicLayout? = findViewById<DynamicLayout>(R.id.dynamic_layout)

    override fun getRefreshLayout(): RefreshRecyclerLayout? = findViewById<RefreshRecyclerLayout>(R.id.drug_delivery_record_list)

    /**
     * Created lazily by the view model around the list view; its first use is in onBindView.
     */
    private val adapter: DrugDeliveryRecordListAdapter by lazy { viewModel.getAdapter(findViewById(R.id.drug_delivery_record_list)) }

    override fun onBindView(savedInstanceState: Bundle?) {
        findViewById<DynamicLayout>(R.id.dynamic_layout).attachTo(adapter)
        // The records of one client need no client filter.
        findViewById<CategorySpinner>(R.id.drug_delivery_client_order_spinner).setGone(viewModel.isSingleClientRecords)
    }

    override fun onBindEvent(savedInstanceState: Bundle?) {
        // Tapping the error view retries the load.
        findViewById<DynamicLayout>(R.id.dynamic_layout).setErrorClickListener {
            viewModel.load()
        }

        findViewById<CategorySpinner>(R.id.drug_delivery_client_order_spinner).onShow {
            // The client spinner's items come from DrugAssMembers, observed below, so opening the
            // spinner asks that list to update and tells it whether the spinner is still empty.
            DrugAssMembers.updateIfNecessary(2, it.isEmpty())
        }
        findViewById<CategorySpinner>(R.id.drug_delivery_client_order_spinner).onItemSelected { index, item ->
            findViewById<CategorySpinner>(R.id.drug_delivery_client_order_spinner).isSelected = index > 0
            viewModel.onClientChanged((item as DrugAssMember).id)
        }
        // Position 0 is the unfiltered entry, so both filters get the position minus one.
        findViewById<CategorySpinner>(R.id.drug_delivery_time_order_spinner).onItemSelected { index, _ ->
            findViewById<CategorySpinner>(R.id.drug_delivery_time_order_spinner).isSelected = index > 0
            // For example, the third entry (index 2) sends 1, and the unfiltered entry sends -1.
            viewModel.onTimeChanged(index - 1)
        }
        findViewById<CategorySpinner>(R.id.drug_delivery_state_order_spinner).onItemSelected { index, _ ->
            findViewById<CategorySpinner>(R.id.drug_delivery_state_order_spinner).isSelected = index > 0
            viewModel.onPayStateChanged(index - 1)
        }

        DrugAssMembers.observe(this) {
            // Each new member list replaces the client spinner's items.
            findViewById<CategorySpinner>(R.id.drug_delivery_client_order_spinner).setItems(it)
        }

        // A header's child view dials the client's phone, and a footer's child view asks before
        // calling the delivery back; other rows do nothing.
        adapter.onItemChildClick { adapter, holder, view ->
            when (val item = adapter[holder.layoutPosition]) {
                is DrugDeliveryItemHeader -> AppGlobal.openDial(this, item.phone)
                is DrugDeliveryItemFooter -> alert(title = "撤销", message = "是否确认撤销该出库记录？") {
                    positiveButton(android.R.string.ok) {
                        // The list is not changed here; it waits for the model's CODE_REMOVE_ITEM
                        // event.
                        viewModel.backout(item.id)
                    }
                    negativeButton(android.R.string.no)
                }
            }
        }

        viewModel.observe(this) {
            // Page 1 is a fresh result, such as after a filter change, so the list jumps to the
            // top; later pages keep the scroll position.
            if (it.page == 1) {
                findViewById<RefreshRecyclerLayout>(R.id.drug_delivery_record_list).scrollToPosition(0)
            }
            it.dispatchTo(adapter)
        }
    }

    override fun onPrepared(savedInstanceState: Bundle?) {
        // The first load, with no filter chosen yet.
        viewModel.load()
    }

    override fun onViewModelEvent(event: Event) {
        when (event.what) {
            // The delivery called back leaves the list with its header, records and footer.
            DrugDeliveryRecordsModel.CODE_REMOVE_ITEM -> {
                val id = event.getLong("id")
                // A record's pid holds the id of its delivery, which is why records match on pid
                // while the header and footer match on id.
                adapter.removeItem {
                    when (it) {
                        is DrugDeliveryItemHeader -> it.id == id
                        is DrugDeliveryItemFooter -> it.id == id
                        is DrugDeliveryRecord -> it.pid == id
                        else -> false
                    }
                }
            }
        }
    }
}
