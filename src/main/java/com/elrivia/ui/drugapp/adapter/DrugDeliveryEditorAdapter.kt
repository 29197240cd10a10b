package com.elrivia.ui.drugapp.adapter

import android.content.Context
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.elrivia.base.better.kotlin.adapter.CommonRecyclerAdapter
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.helper.children
import com.elrivia.ui.drugapp.data.bean.DrugStock
import com.elrivia.ui.drugapp.widget.FormItem
import com.elrivia.ui.drugapp.widget.FormItemLayout
import com.elrivia.ui.drugapp.widget.FormItemType
import com.elrivia.ui.drugapp.widget.FormItemView
import java.math.BigDecimal
import java.util.IdentityHashMap

/**
 * 药品出库的表格: the client on top, one row of form items per drug taken out (the drug, its
 * retail price and the batches with their counts), and a footer with the add button, the payment
 * state and the remark. Each row keeps its own views, so what was entered survives scrolling.
 */
class DrugDeliveryEditorAdapter(context: Context) : CommonRecyclerAdapter<List<FormItem>>(context) {


    /** Draws the batch labels of a row (see BatchNumberClickListener). */
    val labelView: TextView by lazy(LabelViewFactory(context))

    private val footerView: View by lazy(FooterViewFactory(this))

    private val rowViews = IdentityHashMap<List<FormItem>, FormItemLayout>()

    private var contentChangeListener: ((Int, Int, BigDecimal) -> Unit)? = null

    init {
        // The client row and the footer are the first and the last item; the drug rows lie between.
        super.addItem(listOf(FormItem(
            FormItemType.TYPE_CLICK_CHOICE, "客户", "kh_id", hint = "点击选择客户",
            parametersGetter = HeaderItemParams, itemClickListener = DrugAssMembersPicker
        )))
        super.addItem(emptyList())
        addItem(createFormItems(1))
    }

    /**
     * The form items of the drug row numbered index (from 1): the drug comes first, as the row's
     * listeners expect.
     */
    fun createFormItems(index: Int): List<FormItem> {
        val formItems = mutableListOf<FormItem>()
        val priceItem = FormItem(
            FormItemType.TYPE_INPUT, "零售价格", "oprice", hint = "点击输入零售价格",
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL,
            parametersGetter = OldPriceParams
        )
        formItems += FormItem(
            FormItemType.TYPE_CLICK_CHOICE, "药品$index", "did", hint = "点击选择药品",
            parametersGetter = DrugIdParams, itemClickListener = DrugManagedListClickListener(this, priceItem)
        )
        formItems += priceItem
        formItems += FormItem(
            FormItemType.TYPE_CLICK_CHOICE, "出库批次", "drugs", hint = "点击选择出库批次",
            parametersGetter = DrugItemsParams, itemClickListener = BatchNumberClickListener(this, formItems)
        )
        return formItems
    }

    /**
     * The drug rows only, without the client row and the footer.
     */
    override fun getItems(): List<List<FormItem>> = super.getItems().let { it.subList(1, it.size - 1) }

    /**
     * A new drug row goes in above the footer.
     */
    override fun addItem(item: List<FormItem>) {
        addItem(super.getItems().size - 1, item)
    }

    /**
     * Called with the number of drugs chosen, the boxes taken out and their price whenever a form
     * item changes.
     */
    fun onContentChange(listener: (Int, Int, BigDecimal) -> Unit) {
        contentChangeListener = listener
    }

    /**
     * The client, the payment state, the remark and the drug rows under "son"; null (after a
     * prompt) while an item that must be filled in is empty.
     */
    val parameters: Map<String, Any>?
        get() {
            val params = mutableMapOf<String, Any>()
            params += rowView(super.getItems().first()).getRawParameters() ?: return null
            val rows = mutableListOf<Map<String, Any>>()
            for (row in items) {
                rows.add(rowView(row).getRawParameters() ?: return null)
            }
            params["son"] = rows
            (footerView as ViewGroup).children().forEach {
                if (it is FormItemView) {
                    if (!it.checkValid()) return null
                    params += it.rawParameters
                }
            }
            return params
        }

    override fun getItemViewType(item: List<FormItem>, position: Int): Int = when (position) {
        0 -> TYPE_HEADER
        super.getItems().size - 1 -> TYPE_FOOTER
        else -> TYPE_ROW
    }

    override fun onCreateItemView(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View =
        FrameLayout(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

    override fun onBindViewHolder(holder: ItemViewHolder, item: List<FormItem>, payloads: List<Any>) {
        val content = if (holder.itemViewType == TYPE_FOOTER) footerView else rowView(item)
        val container = holder.itemView as ViewGroup
        if (content.parent === container) return
        container.removeAllViews()
        (content.parent as? ViewGroup)?.removeView(content)
        container.addView(content)
    }

    private fun rowView(row: List<FormItem>): FormItemLayout = rowViews.getOrPut(row) {
        FormItemLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setItems(row)
            children().forEach { (it as? FormItemView)?.onFormItemChanged { _, _ -> dispatchContentChange() } }
        }
    }

    private fun dispatchContentChange() {
        val listener = contentChangeListener ?: return
        var kinds = 0
        var boxes = 0
        var price = BigDecimal.ZERO
        for (row in items) {
            if (row.first().contentTag == null) continue
            kinds++
            @Suppress("UNCHECKED_CAST")
            val count = (row.last().contentTag as? List<DrugStock>).orEmpty().sumOf { it.selectCount }
            boxes += count
            price += (row[1].contentText?.toString()?.toBigDecimalOrNull() ?: BigDecimal.ZERO) * count.toBigDecimal()
        }
        listener(kinds, boxes, price)
    }

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ROW = 1
        private const val TYPE_FOOTER = 2
    }
}
