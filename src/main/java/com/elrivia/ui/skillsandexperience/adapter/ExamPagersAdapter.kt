/*
 * Binds exam paper rows. Each row has a title, a status text, a count text and two buttons, and
 * the buttons' clicks are registered on the holder when it is created. Rows with examType 1 show a
 * deadline, hide the grade button and set the go-exam button from the item's status. Other rows
 * show the latest grade and the attempt count instead. New papers get an image label appended to
 * the title, and that image is built once and shared by all rows.
 */
package com.elrivia.ui.skillsandexperience.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatTextView
import android.view.View
import android.widget.TextView
import com.elrivia.base.better.kotlin.adapter.ItemViewHolder
import com.elrivia.base.better.kotlin.adapter.SimpleRecyclerAdapter
import com.elrivia.base.better.kotlin.helper.appendImage
import com.elrivia.base.better.kotlin.helper.asSpannableBuilder
import com.elrivia.base.better.kotlin.helper.getDimensionPixelSize
import com.elrivia.base.better.kotlin.helper.setGone
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.setTextPixelSize
import com.elrivia.base.better.kotlin.helper.setVisible
import com.elrivia.ui.R
import com.elrivia.ui.skillsandexperience.bean.ExPager
import com.elrivia.ui.skillsandexperience.utils.DrawableUtils
import com.elrivia.ui.skillsandexperience.utils.ExamDateUtils
import com.elrivia.ui.timeselector.Utils.ScreenUtil

class ExamPagersAdapter(context: Context) :
    SimpleRecyclerAdapter<ExPager>(context, R.layout.item_medical_exam_detail) {
    /**
     * The label is built lazily from an inflated TextView on first use and reused for every new
     * row after that. Tablets get a pixel size taken from a dimension resource, and other devices
     * get a fixed 10sp.
     */
    private val labelNewDrawable: Drawable by lazy {
        DrawableUtils.view2Drawable(
            (View.inflate(context, R.layout.layout_new_label_view, null) as TextView).apply {
                if (ScreenUtil.isPad(context)) {
                    setTextPixelSize(context.getDimensionPixelSize(R.dimen.sp_13))
                } else {
                    textSize = 10F
                }
            }
        )
    }

    override fun onViewHolderCreated(holder: ItemViewHolder) {
        holder.itemView.run {
            // Listeners are attached once per holder here, not in onBindViewHolder, so rebinding a
            // recycled row adds no extra listeners.
            holder.addOnClickListener(
                findViewById<AppCompatButton>(R.id.exam_detail_item_view_grade_button),
                findViewById<AppCompatButton>(R.id.exam_detail_item_go_exam_button)
            )
        }
    }

    /**
     * One date formatter instance is shared by every row bind.
     */
    private val dateUtils = ExamDateUtils()

    override fun onBindViewHolder(holder: ItemViewHolder, item: ExPager, payloads: List<Any>) {
        holder.itemView.run {
            findViewById<AppCompatTextView>(R.id.exam_detail_item_title_text).text = item.title.asSpannableBuilder()
                .apply {
                    if (item.isNew == 1) {
                        appendImage(labelNewDrawable, text = " ")
                    }
                }
            if (item.examType == 1) {
                //练习次数
                findViewById<AppCompatTextView>(R.id.exam_detail_exam_times_text).setVisible(false)
                //查看成绩按钮
                findViewById<AppCompatButton>(R.id.exam_detail_item_view_grade_button).setGone(true)
                //考试时间
                findViewById<AppCompatTextView>(R.id.exam_detail_item_status_text)
                    .setString(item.deadline?.let { dateUtils.forDeadline(it) })
                //去考试按钮
                findViewById<AppCompatButton>(R.id.exam_detail_item_go_exam_button).isEnabled =
                    item.isExamined || !item.isExpired
                findViewById<AppCompatButton>(R.id.exam_detail_item_go_exam_button).setString(item.statusDesc)
                // The button's tag keeps the item's status alongside its label.
                findViewById<AppCompatButton>(R.id.exam_detail_item_go_exam_button).tag = item.status
            } else {
                //练习次数
                findViewById<AppCompatTextView>(R.id.exam_detail_exam_times_text).setVisible(true)
                //查看成绩按钮
                findViewById<AppCompatButton>(R.id.exam_detail_item_view_grade_button)
                    .setGone(item.latestGrade == null)
                findViewById<AppCompatTextView>(R.id.exam_detail_item_status_text).setString(item.latestGradeDesc)
                findViewById<AppCompatTextView>(R.id.exam_detail_exam_times_text).setString(item.examTimesDesc)
                // Writing 0 here overwrites any status that a recycled examType 1 row left on the
                // tag.
                findViewById<AppCompatButton>(R.id.exam_detail_item_go_exam_button).tag = 0
            }
        }
    }
}
