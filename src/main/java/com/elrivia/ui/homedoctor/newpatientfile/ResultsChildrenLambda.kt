/*
 * Toggles result comparison when the compare button is clicked. If the list shows one row, it
 * loads all of the table's children; otherwise it shrinks back to the first child alone.
 */
package com.elrivia.ui.homedoctor.newpatientfile

import android.view.View
import com.elrivia.base.better.kotlin.adapter.CommonRecyclerAdapter
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.bean.kentity.HealthExamItem
import com.elrivia.bean.kentity.HealthExamTable
import com.elrivia.ui.adapter.ImagesAdapter

internal class ResultsChildrenLambda(
		private val resultsAdapter: ResultsAdapter,
		private val view: View,
		private val imagesAdapter: ImagesAdapter,
		private val table: HealthExamTable
) : (CommonRecyclerAdapter<HealthExamItem>, ItemViewHolder, View) -> Unit {
	override fun invoke(adapter: CommonRecyclerAdapter<HealthExamItem>, holder: ItemViewHolder, clicked: View) {
		if (adapter.itemCount == 1) {//点击对比
			resultsAdapter.setItems(table.children)
		} else {//关闭对比
			// When the table has no children, the list is left unchanged.
			table.children?.firstOrNull()?.let {
				resultsAdapter.setItems(listOf(it))
			}
		}
	}

}
