/*
 * Shows a bottom sheet listing the stock batches for one drug id and lets the user choose how many
 * boxes to take from each batch. The companion show functions put the id in the arguments,
 * register the callback and show the sheet under a fixed tag. Once the activity is created, the
 * adapter observes DrugStocks and the id is passed to updateIfNecessary. Each batch's chosen count
 * is kept in its DrugStock.selectCount. The add and remove buttons or a number-input dialog change
 * that count, keeping it between 0 and countS. Confirm passes every batch with a positive count to
 * the callback.
 */
package com.elrivia.ui.drugapp.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialogFragment
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.AppCompatTextView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.adapter.SimpleRecyclerAdapter
import com.elrivia.base.better.kotlin.dialogs.buildDialog
import com.elrivia.base.better.kotlin.dialogs.contentView
import com.elrivia.base.better.kotlin.helper.getString
import com.elrivia.base.better.kotlin.helper.isNullOrBlank
import com.elrivia.base.better.kotlin.helper.opt
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.setTextColorResource
import com.elrivia.base.better.kotlin.helper.toDateString
import com.elrivia.base.better.kotlin.helper.toast
import com.elrivia.base.better.kotlin.helper.withBundle
import com.elrivia.ui.R
import com.elrivia.ui.drugapp.data.DrugStocks
import com.elrivia.ui.drugapp.data.bean.DrugStock
import com.elrivia.view.HighlightTextView
import com.elrivia.view.RecycleView.RecyclerViewCompat

class DrugBatchNumbersDialog : BottomSheetDialogFragment() {

    /**
     * The lookup needs the dialog's design_bottom_sheet view, so it is done lazily on first use in
     * onStart rather than at construction. skipCollapsed makes the sheet go from expanded straight
     * to hidden.
     */
    private val behavior: BottomSheetBehavior<View> by lazy {
        BottomSheetBehavior.from(dialog!!.findViewById<View>(R.id.design_bottom_sheet)).apply {
            skipCollapsed = true
        }
    }

    /**
     * The style is set in the constructor so it is already in place when onCreateDialog builds the
     * dialog.
     */
    init {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomSheetDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The soft keyboard neither resizes nor pans the sheet, so the sheet keeps its layout
        // while the count input dialog is typing.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_drug_batch_numbers, container, false)
    }

    /**
     * Wiring happens here because it needs the view returned by onCreateView; each view!! relies
     * on that view being non-null.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        view!!.findViewById<AppCompatTextView>(R.id.dialog_cancel_btn)?.setOnClickListener {
            dismiss()
        }

        view!!.findViewById<AppCompatTextView>(R.id.dialog_confirm_btn)?.setOnClickListener {
            // The selection is filtered again at click time, so it reflects every count change
            // made so far.
            val selectedDrugStocks = adapter.selectedDrugStocks
            if (selectedDrugStocks.isEmpty()) {
                toast("请添加要出库的数量")
            } else {
                selectedListener?.invoke(selectedDrugStocks)
                dismiss()
            }
        }

        val recyclerView = view!!.findViewById<RecyclerViewCompat>(R.id.dialog_list_view)
        recyclerView.adapter = adapter

        // Each emitted list replaces the adapter's items in full.
        DrugStocks.observe(this) {
            adapter.setItems(it)
        }

        /**更新当前的列表*/
        arguments?.apply {
            // If the arguments hold no "id", getLong gives 0, and that value is still passed on.
            val id = getLong("id")
            DrugStocks.updateIfNecessary(id)
        }
    }

    override fun onStart() {
        super.onStart()
        // The sheet is forced fully open each time the fragment starts. This is also the first
        // access to the lazy behavior.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * requireContext throws unless the fragment is attached. The adapter is first touched in
     * onActivityCreated, where that holds.
     */
    private val adapter by lazy {
        ListAdapter(requireContext())
    }

    /**
     * The callback is kept only in this field and is set through onSelect before the sheet is
     * shown.
     */
    private var selectedListener: ((List<DrugStock>) -> Unit)? = null

    fun onSelect(listener: (List<DrugStock>) -> Unit) {
        selectedListener = listener
    }

    companion object {

        private const val TAG = "DrugBatchNumbersDialog"
        fun show(activity: FragmentActivity, id: Long, listener: (List<DrugStock>) -> Unit) {
            // If a sheet with this tag is already in the activity's manager, the call is ignored.
            // This stops a double tap from stacking two sheets.
            if (activity.supportFragmentManager.findFragmentByTag(TAG) != null) return

            DrugBatchNumbersDialog()
                    .withBundle("id" to id)
                    .apply {
                        this.onSelect(listener)
                    }
                    .show(activity.supportFragmentManager, TAG)
        }

        fun show(fragment: Fragment, id: Long, listener: (List<DrugStock>) -> Unit) {
            // The duplicate check here covers only this fragment's child fragments, so it is
            // separate from the activity-level check.
            if (fragment.childFragmentManager.findFragmentByTag(TAG) != null) return

            DrugBatchNumbersDialog()
                    .withBundle("id" to id)
                    .apply {
                        onSelect(listener)
                    }
                    .show(fragment.childFragmentManager, TAG)
        }
    }

    private class ListAdapter(context: Context) : SimpleRecyclerAdapter<DrugStock>(context, R.layout.item_drug_batch_number) {

        /**
         * The list is recomputed on each read. For example, items with counts 0, 2 and 1 give the
         * last two.
         */
        val selectedDrugStocks get() = items.filter { it.selectCount > 0 }

        override fun onBindViewHolder(holder: ItemViewHolder, item: DrugStock, payloads: MutableList<Any>) {
            with(holder.itemView) {
                findViewById<HighlightTextView>(R.id.drug_batch_number_item_time).setString("入库时间：${item.addtime?.toDateString()}")
                findViewById<HighlightTextView>(R.id.drug_batch_number_item_number).setString("生产批号：${item.batchNumber}")
                findViewById<HighlightTextView>(R.id.drug_batch_number_item_indate).setString("　有效期：${item.endtime}")
                findViewById<HighlightTextView>(R.id.drug_batch_number_item_stock_count).setString("库存：${item.countS}盒")
                // Binding the count from selectCount restores the user's choice when a recycled
                // row is bound again.
                findViewById<AppCompatTextView>(R.id.drug_batch_number_item_count).setString(item.selectCount.toString())
            }
        }

        override fun onViewHolderCreated(holder: ItemViewHolder) {
            with(holder.itemView) {
                // The three child views are registered once per holder, and their clicks are sent
                // to onItemChildClick.
                arrayOf<View>(findViewById<View>(R.id.drug_batch_number_item_count_remove),
                        findViewById<View>(R.id.drug_batch_number_item_count_add),
                        findViewById<View>(R.id.drug_batch_number_item_count))
                        .apply { holder.addOnClickListener(*this) }

                findViewById<TextView>(R.id.drug_batch_number_item_count)?.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        // The count text is only ever set from integers or from the digits the
                        // user typed in the number dialog. A value of 0 greys the count, and
                        // anything above 0 uses the title colour.
                        val number = s?.toString()?.toInt() ?: 0
                        findViewById<AppCompatTextView>(R.id.drug_batch_number_item_count).setTextColorResource(opt(number > 0, R.color.title_font_color, android.R.color.darker_gray))
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                })
            }
        }

        override fun onItemChildClick(holder: ItemViewHolder, view: View): Boolean {
            // layoutPosition finds the DrugStock whose count this row shows.
            val drugStock = get(holder.layoutPosition)

            //弹出输入数据的对话框
            if (view.id == R.id.drug_batch_number_item_count) {
                // Tapping the count opens a number dialog. When a count already exists, the field
                // is prefilled with it and the caret is placed at the end.
                context.buildDialog(R.style.dialog) {
                    contentView(R.layout.dialog_number_input) { dialog ->
                        if (drugStock.selectCount > 0) {
                            findViewById<EditText>(R.id.edit_number_input).setString(drugStock.selectCount.toString())
                            findViewById<EditText>(R.id.edit_number_input).setSelection(findViewById<EditText>(R.id.edit_number_input).length())
                        }
                        findViewById<TextView>(R.id.edit_number_input)?.addTextChangedListener(object : TextWatcher {
                            override fun afterTextChanged(s: Editable?) {
                                // Entries above the stock are clamped. Typing 15 when countS is 12
                                // replaces the text with "12". The replace fires this watcher
                                // again, but 12 is not above 12, so it stops there.
                                if (s != null && !s.isBlank() && s.toString().toInt() > drugStock.countS) {
                                    s.replace(0, s.length, drugStock.countS.toString())
                                }
                            }

                            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                            }

                            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                            }

                        })
                        findViewById<Button>(R.id.btn_confirm)?.setOnClickListener {
                            // A blank entry leaves the count unchanged and only closes the dialog.
                            if (!findViewById<EditText>(R.id.edit_number_input).isNullOrBlank()) {
                                // Both the row text and the model are updated. The row's watcher
                                // then recolours the count.
                                holder.itemView.findViewById<AppCompatTextView>(R.id.drug_batch_number_item_count).text = findViewById<EditText>(R.id.edit_number_input).text.trim()
                                drugStock.selectCount = findViewById<EditText>(R.id.edit_number_input).getString()!!.toInt()
                            }
                            dialog.dismiss()
                        }
                    }
                }.show()
                return true
            }

            // Each button press changes the count by one within 0..countS. For example, with
            // countS 3 and count 3, add returns early and nothing changes. With count 0, remove
            // does the same.
            var count = drugStock.selectCount
            when (view.id) {
                R.id.drug_batch_number_item_count_add -> {
                    if (count >= drugStock.countS) {
                        return true
                    } else {
                        count++
                    }
                }
                R.id.drug_batch_number_item_count_remove -> {
                    if (count == 0) {
                        return true
                    } else {
                        count--
                    }
                }
            }

            // Setting the text triggers the row's TextWatcher, which greys the count when it drops
            // to 0.
            holder.itemView.findViewById<AppCompatTextView>(R.id.drug_batch_number_item_count).text = count.toString()
            drugStock.selectCount = count
            return true
        }
    }
}
