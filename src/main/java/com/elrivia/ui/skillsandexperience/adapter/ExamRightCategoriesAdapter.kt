/*
 * Binds ExCategory items into recycler rows, building each title as a spannable with optional
 * image labels appended after the text. The three label drawables are rendered from inflated
 * TextViews on first use and then reused for every row the adapter binds. Each bind sets the
 * title, shows or hides the date line based on examType, and fills that line from deadLine through
 * ExamDateUtils.
 */
package com.elrivia.ui.skillsandexperience.adapter

import android.content.Context
import android.graphics.Color
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.adapter.SimpleRecyclerAdapter
import com.elrivia.base.better.kotlin.helper.appendImage
import com.elrivia.base.better.kotlin.helper.asSpannableBuilder
import com.elrivia.base.better.kotlin.helper.getDimensionPixelSize
import com.elrivia.base.better.kotlin.helper.opt
import com.elrivia.base.better.kotlin.helper.setGone
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.setTextPixelSize
import com.elrivia.ui.R
import com.elrivia.ui.skillsandexperience.bean.ExCategory
import com.elrivia.ui.skillsandexperience.utils.DrawableUtils
import com.elrivia.ui.skillsandexperience.utils.ExamDateUtils
import com.elrivia.ui.timeselector.Utils.ScreenUtil
import kotlinx.android.synthetic.main.item_simple_exam_pager.view.*

class ExamRightCategoriesAdapter(context: Context, private val showTypeLabel: Boolean = false) : SimpleRecyclerAdapter<ExCategory>(context, R.layout.item_simple_exam_pager) {
    // One formatter instance is shared by all binds.
    private val dateUtils = ExamDateUtils()
    // Built lazily on the first bind that needs it, so the inflate and view-to-drawable conversion
    // run once per adapter, not once per row.
    private val labelDrawable1 by lazy {
        val label =View.inflate(context, R.layout.layout_label_view, null) as TextView
        label.setString("模拟考试")
        label.setTextColor(Color.WHITE)
        // Tablets take a dimension resource in pixels, while other devices use a fixed 10sp.
        if(ScreenUtil.isPad(context)){
            label.setTextPixelSize(context.getDimensionPixelSize(R.dimen.sp_14))
        }else{
            label.textSize = 10f
        }
        label.setBackgroundResource(R.drawable.bg_exam_type_1)
        return@lazy DrawableUtils.view2Drawable(label)
    }

    // Built the same way as labelDrawable1, differing only in its text and background resource.
    private val labelDrawable2 by lazy {
        val label =View.inflate(context, R.layout.layout_label_view, null) as TextView
        label.setString("拿证考试")
        label.setTextColor(Color.WHITE)
        if(ScreenUtil.isPad(context)){
            label.setTextPixelSize(context.getDimensionPixelSize(R.dimen.sp_14))
        }else{
            label.textSize = 10f
        }
        label.setBackgroundResource(R.drawable.bg_exam_type_2)
        return@lazy DrawableUtils.view2Drawable(label)
    }

    // Text and background come from its own layout, so only the size is set here.
    private val labelNewDrawable by lazy {
        val label =View.inflate(context, R.layout.layout_new_label_view, null) as TextView
        if(ScreenUtil.isPad(context)){
            label.setTextPixelSize(context.getDimensionPixelSize(R.dimen.sp_13))
        }else{
            label.textSize = 10f
        }
        return@lazy DrawableUtils.view2Drawable(label)
    }

    // Registering the button here rather than on bind attaches it once per holder, however often
    // the holder is recycled.
    override fun onViewHolderCreated(holder: ItemViewHolder) {
        holder.itemView.view_detail_button.apply {
            holder.addOnClickListener(this)
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, item: ExCategory, payloads: MutableList<Any>) {
        val itemView = holder.itemView
        val textBuilder = item.title.asSpannableBuilder()
        // The type label is appended only when the adapter was built with showTypeLabel true, and
        // examType 1 selects a different drawable from any other value.
        if (showTypeLabel) {
            val typeDrawable = (item.examType == 1).opt(labelDrawable2, labelDrawable1)
            textBuilder.appendImage(typeDrawable, ImageSpan.ALIGN_BOTTOM, " ")
        }
        // A positive count appends the new-label after the type label, so a row can carry both.
        // For example, count 3 with showTypeLabel gives the title, then the type label, then the
        // new label.
        if (item.count > 0) {
            textBuilder.appendImage(labelNewDrawable, ImageSpan.ALIGN_BOTTOM, " ")
        }
        itemView.title_text.text = textBuilder
        // Visibility depends only on whether examType is 1, not on whether a deadline exists.
        itemView.date_text.setGone(item.examType != 1)
        if (!item.deadLine.isNullOrBlank()) {
            itemView.date_text.setString(dateUtils.forDeadline(item.deadLine))
        } else {
            // Holders are reused, so without clearing the text a row with no deadline would show
            // the previous item's date.
            itemView.date_text.text = ""
        }
    }
}
