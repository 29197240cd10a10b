/*
 * Fills a detail view from the clicked row of a health exam item list. It reads the item at the
 * holder's position, shows its exam time and remark, and passes its comma-separated image
 * addresses to the images adapter as a list, or null when the item has no images.
 */
package com.elrivia.ui.homedoctor.newpatientfile

import android.support.v7.widget.AppCompatTextView
import android.view.View
import com.elrivia.base.better.kotlin.adapter.CommonRecyclerAdapter
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.bean.kentity.HealthExamItem
import com.elrivia.bean.kentity.HealthExamTable
import com.elrivia.ui.R
import com.elrivia.ui.adapter.ImagesAdapter

internal class ItemDetailLambda(
		private val view: View,
		private val imagesAdapter: ImagesAdapter,
		private val table: HealthExamTable
) : (CommonRecyclerAdapter<HealthExamItem>, ItemViewHolder) -> Unit {
	override fun invoke(adapter: CommonRecyclerAdapter<HealthExamItem>, holder: ItemViewHolder) {
		// The holder's current layout position is used as the index into the adapter, so it must
		// point at a bound row.
		val item = adapter[holder.layoutPosition]
		view.findViewById<AppCompatTextView>(R.id.health_exam_item_date).setString(item.examTime)
		view.findViewById<AppCompatTextView>(R.id.health_exam_item_analyze).setString(item.remark)
		//逗号分隔的图片地址转为列表
		imagesAdapter.setImages(item.img?.split(","))
	}

}
