/*
 * Checks the shared list adapters inside Robolectric activities. The show helper puts a
 * RecyclerView with a linear layout manager into a new activity, then measures and lays it out at
 * 480 by 1600. That makes view holders exist, so findViewHolderForAdapterPosition can return them.
 * The tests cover paged loading, row and child clicks, delegates chosen by view type, rebinding an
 * updated item, and a named bus whose signals reach only the observers that exist when they fire.
 */
package com.elrivia.base.better.kotlin.adapter

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.elrivia.base.better.kotlin.event.bus.simpleLiveBus
import com.elrivia.base.better.kotlin.helper.PagedList
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.elrivia.testsupport.chat.ChatProgramRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import android.support.v4.app.FragmentActivity

/**
 * The list rules that the doctor screens share: paging into an adapter, row and child clicks, view
 * types, and the signal bus that tells lists to reload.
 */
@RunWith(ChatProgramRunner::class)
class RecyclerAdapterTest {

    /**
     * type picks the delegate that binds the row; text is mutable so a test can change a row after
     * it is shown.
     */
    private class Row(override val type: Int, var text: String) : MultipleItem

    /**
     * Each row is a LinearLayout with two TextViews: text1 shows the item and button1 is the
     * clickable child.
     */
    private class NamesAdapter(activity: Activity) : SimpleRecyclerAdapter<String>(activity) {
        override fun onCreateItemView(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View =
            LinearLayout(parent.context).apply {
                addView(TextView(context).apply { id = android.R.id.text1 })
                addView(TextView(context).apply { id = android.R.id.button1 })
            }

        override fun onViewHolderCreated(holder: ItemViewHolder) {
            // Registering button1 sends its clicks to onItemChildClick rather than onItemClick.
            holder.addOnClickListener(android.R.id.button1)
        }

        override fun onBindViewHolder(holder: ItemViewHolder, item: String, payloads: List<Any>) {
            holder.findView<TextView>(android.R.id.text1).text = item
        }
    }

    private fun show(adapter: RecyclerView.Adapter<*>): RecyclerView {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            this.adapter = adapter
        }
        activity.setContentView(list)
        // No frame pass runs in the test, so measure and layout are called by hand to create the
        // visible holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 1600)
        return list
    }

    @Test
    fun pagesReplaceThenAppendAndChildClicksNameTheirRow() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val adapter = NamesAdapter(activity)
        // Page 1 replaces the items, page 2 appends to them, and a null page 3 leaves them as they
        // are, giving three names.
        PagedList.create(listOf("Li", "Wang"), 1).dispatchTo(adapter)
        PagedList.create(listOf("Zhao"), 2).dispatchTo(adapter)
        PagedList.create(null as List<String>?, 3).dispatchTo(adapter)
        assertEquals(listOf("Li", "Wang", "Zhao"), adapter.items)

        val clicked = ArrayList<String>()
        // Callbacks receive the adapter and the holder, and a[holder.layoutPosition] reads that
        // row's item.
        adapter.onItemChildClick { a, holder, view -> clicked.add("${a[holder.layoutPosition]}:${view.id == android.R.id.button1}") }
        adapter.onItemClick { a, holder -> clicked.add("row ${a[holder.layoutPosition]}") }
        val list = show(adapter)
        // Clicking the child button of position 1 should give that item with true, and clicking
        // the whole row at position 2 should give "row" plus its item.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(android.R.id.button1)!!.performClick()
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals(listOf("Wang:true", "row Zhao"), clicked)

        // A first page again replaces everything that was loaded.
        PagedList.create(listOf("Sun"), 1).dispatchTo(adapter)
        assertEquals(listOf("Sun"), adapter.items)
    }

    @Test
    fun rowsGetTheDelegateOfTheirOwnViewType() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The tag is prefixed to the text so the test can tell which delegate bound each row.
        class Delegate(val tag: String) : ItemViewDelegate<Row>(activity, 0) {
            override fun onCreateItemView(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View = TextView(parent.context)
            override fun onBindViewHolder(holder: ItemViewHolder, item: Row, payloads: List<Any>) {
                (holder.itemView as TextView).text = "$tag ${item.text}"
            }
        }
        val adapter = CommonRecyclerAdapter<Row>(activity, Row(1, "Cardiology"), Row(2, "Dr Li"), Row(2, "Dr Wang"))
        // Type 1 rows go to the header delegate and type 2 rows to the doctor delegate, so the
        // three rows read header, doctor, doctor.
        adapter.addItemViewDelegates(1 to Delegate("header"), 2 to Delegate("doctor"))
        val list = show(adapter)
        assertEquals(listOf("header Cardiology", "doctor Dr Li", "doctor Dr Wang"),
            (0 until 3).map { (list.findViewHolderForAdapterPosition(it)!!.itemView as TextView).text.toString() })
    }

    @Test
    fun aRowUpdatedByItsItemIsDrawnAgain() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val doctor = Row(2, "Dr Li")
        val adapter = CommonRecyclerAdapter<Row>(activity, Row(2, "Dr Zhao"), doctor)
        adapter.addItemViewDelegates(2 to object : ItemViewDelegate<Row>(activity, 0) {
            override fun onCreateItemView(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): View = TextView(parent.context)
            override fun onBindViewHolder(holder: ItemViewHolder, item: Row, payloads: List<Any>) {
                (holder.itemView as TextView).text = item.text
            }
        })
        val list = show(adapter)
        // The item is changed in place, and updateItem finds its row by the item. The list is laid
        // out again so the rebound text shows before it is read.
        doctor.text = "Dr Li (on leave)"
        adapter.updateItem(doctor)
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 1600)
        assertEquals("Dr Li (on leave)", (list.findViewHolderForAdapterPosition(1)!!.itemView as TextView).text.toString())
    }

    @Test
    fun aListReloadSignalReachesOnlyObserversRegisteredBeforeIt() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val bus = simpleLiveBus("update_drug_list")
        var first = 0
        var late = 0
        // Registered before the first call, so this observer counts both signals.
        bus.observe(activity) { first++ }
        bus.call()
        // Idling runs any delivery posted to the main looper before the count is checked.
        shadowOf(Looper.getMainLooper()).idle()
        // Registered after the first call, it must not receive that earlier signal, but it does
        // get the next one.
        bus.observe(activity) { late++ }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, first)
        assertEquals(0, late)
        bus.call()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, first)
        assertEquals(1, late)
    }
}
