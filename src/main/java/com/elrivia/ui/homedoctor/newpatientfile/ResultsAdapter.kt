/*
 * Lists health exam results as rows, each with a label and a read-only field per result value, and
 * keeps one row highlighted as selected. Row 0 is titled with a fixed heading and shows a compare
 * button when the adapter is not editable. Clicks on that button are registered in
 * onViewHolderCreated. Later rows show their exam time. Clicking any row sets selectedPosition,
 * which redraws the whole list.
 */
package com.elrivia.ui.homedoctor.newpatientfile

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutCompat
import android.view.View
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.adapter.SimpleRecyclerAdapter
import com.elrivia.base.better.kotlin.helper.getCompatColor
import com.elrivia.base.better.kotlin.helper.notNull
import com.elrivia.base.better.kotlin.helper.opt
import com.elrivia.base.better.kotlin.helper.setBackgroundColor
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.setTextColor
import com.elrivia.base.better.kotlin.helper.gone
import com.elrivia.base.better.kotlin.helper.visible
import com.elrivia.bean.kentity.HealthExamItem
import com.elrivia.ui.R

internal class ResultsAdapter(
		context: Context,
		val editable: Boolean = true
) : SimpleRecyclerAdapter<HealthExamItem>(context, R.layout.item_health_exam_result_input) {
	/**
	 * The list refreshes only when the value changes, so setting the same index twice causes no
	 * redraw. Row 0 is never highlighted even when selected, so the default of 0 shows no
	 * highlight.
	 */
	var selectedPosition = 0
		set(value) {
			if (field != value) {
				field = value
				notifyDataSetChanged()
			}
		}

	override fun onItemClick(holder: ItemViewHolder): Boolean {//记录选中的position, 刷新
		selectedPosition = holder.layoutPosition
		return false
	}

	override fun onBindViewHolder(holder: ItemViewHolder, item: HealthExamItem, payloads: MutableList<Any>) {
		holder.itemView.apply {
			//设置标题
			findViewById<AppCompatTextView>(R.id.health_exam_result_label).setString(
					if (holder.layoutPosition == 0) {
						"体检结果"
					} else item.examTime
			)
			//子项结果
			findViewById<AppCompatButton>(R.id.health_exam_result_compare).
					visible(editable.not() && holder.layoutPosition == 0)//可对比的体检结果才显示
			// Rows are recycled, so child views from an earlier bind are cleared first; without
			// this the result fields would pile up.
			findViewById<LinearLayoutCompat>(R.id.health_exam_result_container).
					removeAllViews()
			item.results.forEachIndexed { index, results ->
				View.inflate(context, R.layout.item_health_exam_result_input_child, null).apply {
					// Reference titles are matched to results by index. A missing parent, missing
					// references or an index past their end gives a null title; for example, three
					// results with two references leave the third unlabeled.
					val title = item.parent?.references?.run {
						if (index in 0 until size) this[index] else null
					}?.title
					findViewById<AppCompatTextView>(R.id.health_exam_result_name_text).setString(title)
					//没有参考项名称时隐藏
					if (title == null) {
						findViewById<AppCompatTextView>(R.id.health_exam_result_name_text).gone()
					}
					findViewById<AppCompatEditText>(R.id.health_exam_result_value_edit).setString(
							"${results.first}${results.second.notNull()}"
					)
					findViewById<AppCompatEditText>(R.id.health_exam_result_value_edit).isEnabled = false
					//只读
					holder.itemView.findViewById<LinearLayoutCompat>(R.id.health_exam_result_container).addView(this)
				}
			}
			//标题颜色
			findViewById<AppCompatTextView>(R.id.health_exam_result_label).setTextColor(
					context.getCompatColor(
							opt(holder.layoutPosition == 0, R.color.them_color, R.color.title_font_color)
					)
			)
			//背景
			val select = selectedPosition == holder.layoutPosition && holder.layoutPosition > 0
			this.setBackgroundColor(
					opt(select, context.getCompatColor(R.color.divider_gray), Color.TRANSPARENT)
			)
		}
	}

	override fun onViewHolderCreated(holder: ItemViewHolder) {
		holder.addOnClickListener(
				holder.itemView.findViewById<AppCompatButton>(R.id.health_exam_result_compare)//点击对比
		)
	}
}
