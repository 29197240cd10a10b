/*
 * Lets the user search for a patient, pick one from a result list and export a message thread for
 * them under a chosen title. onCreate passes the intent's thread name and optional message ids to
 * EmrExportViewModel, then ties the search form, date picker and result list to the view model's
 * LiveData. Tapping a row calls onPatientSelected, and the selectedPatientId observer moves the
 * highlight in the Adapter. Each item from emrExportDialogEmitter opens an export dialog that
 * follows exportStatus until it is cancelled; on Success a confirmation shows and the activity
 * finishes.
 */
package com.elrivia.app.ui.emr

import android.content.Context
import android.content.Intent
import android.app.DatePickerDialog
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elrivia.app.utils.abs.AbstractThemeActivity
import com.elrivia.helpers.ActivityHelper
import com.elrivia.networking.EmrPatient
import com.elrivia.ui.R
import com.elrivia.ui.databinding.ActivityEmrExportBinding
import com.elrivia.ui.databinding.DialogEmrExportBinding
import com.velsavio.extensions.afterTextChanged
import com.velsavio.extensions.makeUsDateFormatter
import com.velsavio.extensions.onRightDrawableClicked
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar

class EmrExportActivity : AbstractThemeActivity() {

    companion object {
        private const val MESSAGE_IDS = "msg_ids"
        private const val THREAD_NAME = "thread_name"

        /**
         * The message ids extra is added only when the array is non-null, so in onCreate
         * getStringArrayExtra returns null when no ids were given.
         */
        fun createIntent(context: Context, threadName: String, messageIds: Array<String>?): Intent {
            return Intent(context, EmrExportActivity::class.java)
                .apply {
                    putExtra(THREAD_NAME, threadName)

                    messageIds?.let {
                        putExtra(MESSAGE_IDS, it)
                    }
                }
        }
    }

    /**
     * Holds the subscription to the dialog emitter plus one exportStatus subscription for each
     * export dialog still open.
     */
    private val compositeDisposable = CompositeDisposable()

    private lateinit var binding: ActivityEmrExportBinding
    private lateinit var viewModel: EmrExportViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_emr_export)
        viewModel = ViewModelProviders.of(this).get(EmrExportViewModel::class.java)


        // getStringExtra returns null if the extra is missing, so setData can receive null for
        // either value.
        val threadName = intent.getStringExtra(THREAD_NAME)
        val msgIds = intent.getStringArrayExtra(MESSAGE_IDS)

        viewModel.setData(threadName, msgIds)

        binding.lifecycleOwner = this
        binding.viewModel = viewModel

        binding.closeButton.setOnClickListener { finish() }

        // Gaining focus in any search field passes null to onPatientSelected, so starting to edit
        // the search criteria clears the selected row.
        val onFocusChangedListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                viewModel.onPatientSelected(null)
            }
        }

        binding.idInput.onFocusChangeListener = onFocusChangedListener
        binding.firstNameInput.onFocusChangeListener = onFocusChangedListener
        binding.lastNameInput.onFocusChangeListener = onFocusChangedListener
        binding.dobInput.onFocusChangeListener = onFocusChangedListener

        binding.dobInput.onRightDrawableClicked {
            val today = Calendar.getInstance()

            // Calendar months are zero-based, hence month + 1; for example year 1990, month 2, day
            // 5 is written as 03/05/1990, with month and day padded to two digits.
            val dateSetListener =
                DatePickerDialog.OnDateSetListener { view, year, month, day ->
                    binding.dobInput.setText("${(month + 1).toString().padStart(2, '0')}/${day.toString().padStart(2, '0')}/$year")
                }

            // The picker opens on today's date rather than on any date already typed into the
            // field.
            DatePickerDialog(
                this, dateSetListener, today.get(Calendar.YEAR), today.get(Calendar.MONTH),
                today.get(Calendar.DAY_OF_MONTH)
            ).apply {
                show()
            }
        }

        // Comparing with true makes a null value collapse the search group as well as false.
        viewModel.searchFormExpanded.observe(this) {
            if (it == true) {

                binding.searchGroup.visibility = View.VISIBLE
            } else {

                binding.searchGroup.visibility = View.GONE
            }
        }

        binding.dobInput.makeUsDateFormatter()

        // Clearing focus here means the next tap on a field gains focus again and fires the
        // listener above, which clears the selection.
        binding.searchBtn.setOnClickListener {
            ActivityHelper.hideKeyboard(this)
            binding.root.clearFocus()
            viewModel.onSearchClicked()
        }


        val layoutManager = LinearLayoutManager(this)
        binding.recyclerView.layoutManager = layoutManager

        val adapter = Adapter()

        // Like the patientsList observer, this makes the button clickable only for a non-empty
        // list.
        binding.closeOpenBtn.post {
            binding.closeOpenBtn.isClickable = viewModel.patientsList.value?.isNotEmpty() == true
        }

        binding.recyclerView.adapter = adapter

        // A null list hides the result card and greys the toggle button. An empty list shows the
        // card in the enabled colour, but the button still cannot be clicked.
        viewModel.patientsList.observe(this) { participants ->
            binding.closeOpenBtn.setColorFilter(
                ContextCompat.getColor(
                    this,
                    if (participants != null) R.color.export_open_close_button else R.color.export_open_close_button_disabled
                )
            )
            binding.closeOpenBtn.isClickable = participants?.isNotEmpty() == true

            binding.resultCardView.visibility = if (participants == null) View.GONE else View.VISIBLE
            // Null is passed on as an empty list, and setList also drops any row selection.
            adapter.setList(participants ?: emptyList())
        }

        viewModel.selectedPatientId.observe(this) {
            adapter.setSelectedPatientId(it)
        }


        // Observed on the main thread because the handler inflates views and shows dialogs.
        val disposable = viewModel
            .emrExportDialogEmitter
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { patient ->
                val dialogBinding = DialogEmrExportBinding.inflate(LayoutInflater.from(this))

                // The default title joins first name and id, e.g. first name Ann and id 123 give
                // Ann_123.
                dialogBinding.titleInput.setText("${patient.firstName}_${patient.patientId}")
                dialogBinding.id.text = "#${patient.patientId}"
                dialogBinding.name.text = patient.fullName
                dialogBinding.dob.text = patient.birthDate

                // Export is disabled while the title is blank, so a title of only spaces cannot be
                // exported.
                dialogBinding.titleInput.afterTextChanged { text ->
                    dialogBinding.exportBtn.isEnabled = text.isNotBlank()
                }

                // Not cancelable, so back or an outside tap does not close it; only the cancel
                // button or a Success status cancels it.
                val dialog = AlertDialog.Builder(this)
                    .setView(dialogBinding.root)
                    .setCancelable(false)
                    .show()

                // Each export dialog gets its own subscription to exportStatus. It is kept in
                // compositeDisposable and is removed when the dialog is cancelled, either by
                // the cancel button or on Success, or cleared when the activity is destroyed.
                val docState = viewModel
                    .exportStatus
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext { status ->
                        when (status) {
                            is Failed -> {
                                // On Failed the button is enabled again and the progress bar
                                // hidden so the user can retry, and both a generic alert and a
                                // toast with the throwable's message are shown.
                                dialogBinding.exportBtn.isEnabled = true
                                dialogBinding.exportBtnProgressBar.visibility = View.GONE

                                AlertDialog.Builder(this).run {
                                    setTitle("Error")
                                    setMessage("An error has occurred. Please contact your organization's Administrator.")
                                    setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
                                    show()
                                }

                                Toast.makeText(this, status.t.message, Toast.LENGTH_LONG).show()
                            }
                            Loading -> {
                                dialogBinding.exportBtn.isEnabled = false
                                dialogBinding.exportBtnProgressBar.visibility = View.VISIBLE
                            }
                            None -> {
                                dialogBinding.exportBtn.isEnabled = true
                                dialogBinding.exportBtnProgressBar.visibility = View.GONE
                            }
                            Success -> {
                                // cancel() fires the cancel listener set below, which removes and
                                // disposes this status subscription before the success dialog
                                // appears.
                                dialog.cancel()
                                val successDialog = AlertDialog.Builder(this)
                                    .setView(R.layout.dialog_document_successfully_exported)
                                    .show()

                                // Handler() uses the current thread's looper, which is the main
                                // thread because of the observeOn above.
                                val handler = Handler()
                                // If the user closes the success dialog early, the pending
                                // auto-close is removed and the activity finishes at once.
                                successDialog.setOnCancelListener {
                                    handler.removeCallbacksAndMessages(null)

                                    if (!isFinishing) {
                                        finish()
                                    }
                                }

                                // After 2000 ms the success dialog is dismissed and the activity
                                // finishes; the isFinishing check skips a second finish call.
                                handler
                                    .postDelayed({
                                        if (successDialog.isShowing) {
                                            successDialog.dismiss()
                                        }

                                        if (!isFinishing) {
                                            finish()
                                        }
                                    }, 2000)
                            }
                        }
                    }
                    .subscribe()
                compositeDisposable.add(docState)

                // CompositeDisposable.remove also disposes, so a later export dialog's status
                // changes do not reach this closed dialog.
                dialog.setOnCancelListener {
                    compositeDisposable.remove(docState)
                }

                dialogBinding.exportBtn.setOnClickListener {
                    // Uses the title as it reads at the moment of the click, not the default.
                    viewModel.doExport(dialogBinding.titleInput.text.toString(), patient)
                }

                dialogBinding.cancelBtn.setOnClickListener {
                    dialog.cancel()
                }
            }
            .subscribe()

        compositeDisposable.add(disposable)
    }

    override fun onDestroy() {
        super.onDestroy()

        // This disposes the outer dialog subscription and any per-dialog status subscriptions
        // still open.
        compositeDisposable.clear()
    }

    /**
     * Keeps its own copy of the patient list and the id of the highlighted row; rows are matched
     * by patientId, not by position.
     */
    inner class Adapter : RecyclerView.Adapter<Adapter.ViewHolder>() {
        var list: ArrayList<EmrPatient> = ArrayList()
        var selectedId: String? = null

        /**
         * Selection is reset on each new list, so a row selected in earlier results is not
         * highlighted in new ones.
         */
        fun setList(list: List<EmrPatient>) {
            this.list.clear()

            selectedId = null

            this.list.addAll(list)
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = list.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.participant_search_result_item, parent, false)

            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = list[position]
            holder.bind(item, item.patientId == selectedId)
        }

        /**
         * Works in two steps: the old row is unhighlighted, then the new one highlighted. For
         * example, with A at index 0 selected and new id B at index 3, rows 0 and 3 are redrawn.
         * Null only clears, and an id not found in the list is stored without a redraw.
         */
        fun setSelectedPatientId(newId: String?) {
            if (selectedId != null) {
                val index = list.indexOfFirst { it.patientId == selectedId }
                selectedId = null
                if (index != -1) {
                    notifyItemChanged(index)
                }
            }

            if (newId != null) {
                selectedId = newId

                val index = list.indexOfFirst { it.patientId == selectedId }
                if (index != -1) {
                    notifyItemChanged(index)
                }
            }
        }

        inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
            val textView: TextView = view.findViewById(R.id.textView)
            val background: View = view.findViewById(R.id.selectedBackground)

            /**
             * The click listener is set again on each bind so that it always reports the item now
             * shown in this recycled holder.
             */
            fun bind(item: EmrPatient, isSelected: Boolean) {
                background.visibility =
                    if (isSelected) View.VISIBLE else View.GONE

                textView.text =
                    "${item.firstName} ${item.lastName} ${item.birthDate}"

                textView.setTextColor(
                    ContextCompat.getColor(
                        this@EmrExportActivity,
                        if (isSelected) R.color.white else R.color.search_participant_result_item_color
                    )
                )

                view.setOnClickListener {
                    viewModel.onPatientSelected(item.patientId)
                }
            }
        }
    }
}
