/*
 * Shows PatientInfo entries as rows of title and value, inflating one row layout per item and
 * hiding the divider under the last row. Holder wraps findViewById so onBindViewHolder can set
 * text by view id. Span handling depends on the RecyclerView's layout manager: with a
 * GridLayoutManager, items after position 5 take a whole row, and with a
 * StaggeredGridLayoutManager only the item at position 0 spans all columns.
 */
package com.elrivia.ui.informationandservice.adapter

import android.support.annotation.IdRes
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elrivia.ui.R
import com.elrivia.ui.informationandservice.bean.PatientInfo

class PatientInfoRecyclerAdapter2(val list: List<PatientInfo>) : RecyclerView.Adapter<PatientInfoRecyclerAdapter2.Holder>() {

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun <T : View> getView(@IdRes viewId: Int) = itemView.findViewById<T>(viewId)
        fun setText(@IdRes viewId: Int, text: String?) {
            getView<TextView>(viewId).text = text
        }

        /**
         * Reads back the text currently shown in tv_value, not the value field of the bound
         * PatientInfo.
         */
        val value: String
            get() = getView<TextView>(R.id.tv_value).text.toString()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_rv_patient_info_view2, parent, false)
        return Holder(v)
    }

    override fun getItemCount() = list.size
    override fun getItemViewType(position: Int) = super.getItemViewType(position)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        list[position].let { patientInfo ->
            holder.setText(R.id.tv, patientInfo.title)
            holder.getView<TextView>(R.id.tv_value).text = patientInfo.value
            // With 4 items only position 3 equals itemCount - 1; INVISIBLE hides the divider but
            // keeps its space.
            holder.getView<View>(R.id.line).visibility = if (position == itemCount - 1) View.INVISIBLE else View.VISIBLE
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        val manager = recyclerView.layoutManager
        if (manager is GridLayoutManager){
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup(){
                override fun getSpanSize(position: Int): Int {
                    // Example with spanCount 2: positions 0 to 5 fill three rows two at a time,
                    // then each later item takes both spans.
                    return if (position > 5){
                        manager.spanCount
                    }else{
                        1
                    }
                }
            }
        }
    }

    override fun onViewAttachedToWindow(holder: PatientInfoRecyclerAdapter2.Holder) {
        super.onViewAttachedToWindow(holder)

        // 处理StaggeredGridLayoutManager下的第一个item的占有和父布局一样宽
        val lp = holder.itemView.layoutParams
        // Setting false in the else branch matters because holders are recycled; a view that was
        // once at position 0 would otherwise stay full width.
        if (null != lp && lp is StaggeredGridLayoutManager.LayoutParams) {
            if (holder.layoutPosition == 0) {
                lp.isFullSpan = true
            } else {
                lp.isFullSpan = false
            }

        }
    }
}
