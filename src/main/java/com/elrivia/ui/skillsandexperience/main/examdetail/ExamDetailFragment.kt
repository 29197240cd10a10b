/*
 * Shows an exam's detail screen: a list of exam items and a grade table, both fed by an
 * ExamDetailModel shared with the host activity. onBindView sets the title, hides the grade
 * controls when the model's type is 1 and attaches the adapter. onBindEvent wires clicks that open
 * grading or exam activities with extras taken from adapter items and model fields, then observes
 * the model's details and grades. Each grades emission rebuilds the table rows from scratch.
 */
package com.elrivia.ui.skillsandexperience.main.examdetail

import android.arch.lifecycle.Observer
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.ViewGroup
import android.widget.TextView
import com.elrivia.base.better.kotlin.NiceEventFragment
import com.elrivia.base.better.kotlin.ViewModelOwner
import com.elrivia.base.better.kotlin.activityViewModels
import com.elrivia.base.better.kotlin.helper.appendLine
import com.elrivia.base.better.kotlin.helper.asSpannableBuilder
import com.elrivia.base.better.kotlin.helper.backgroundColor
import com.elrivia.base.better.kotlin.helper.children
import com.elrivia.base.better.kotlin.helper.f
import com.elrivia.base.better.kotlin.helper.getCompatColor
import com.elrivia.base.better.kotlin.helper.onClick
import com.elrivia.base.better.kotlin.helper.opt
import com.elrivia.base.better.kotlin.helper.setVisible
import com.elrivia.base.better.kotlin.helper.toBundle
import com.elrivia.base.better.kotlin.helper.withSpan
import com.elrivia.ui.R
import com.elrivia.ui.skillsandexperience.adapter.ExamPagersAdapter
import com.elrivia.ui.skillsandexperience.bean.ExGradeDetail
import com.elrivia.ui.skillsandexperience.main.examiner.StartExamActivity
import com.elrivia.ui.skillsandexperience.main.examiner.grade.MultiExamGradeActivity
import com.elrivia.ui.skillsandexperience.main.examiner.grade.SingleExamGradeActivity
import com.load.dynamiclayout.DynamicLayout
import kotlinx.android.synthetic.main.fragment_exam_detail.*

class ExamDetailFragment : NiceEventFragment(R.layout.fragment_exam_detail), ViewModelOwner<ExamDetailModel> {
    // Scoped to the activity, so the title, type and id read here are whatever the host activity
    // put in the model.
    override val viewModel by activityViewModels<ExamDetailModel>()

    override fun getDynamicLayout(): DynamicLayout = lazyDynamicLayout

    private val lazyDynamicLayout: DynamicLayout by lazy {
        // A tap on the error state calls fetchDetails again, and the results come back through the
        // observers in onBindEvent.
        DynamicLayout.wrap(this)
            .setEmptyText("暂无相关内容~")
            .setErrorClickListener { viewModel.fetchDetails() }
    }

    // Lazy because requireContext only works once the fragment is attached; the first use comes in
    // onBindView.
    private val adapter: ExamPagersAdapter by lazy { ExamPagersAdapter(requireContext()) }

    override fun onBindView(savedInstanceState: Bundle?) {
        exam_detail_title_text.text = viewModel.title
        // The highest-marks label and the view-all button share this condition, so they are shown
        // or hidden together.
        exam_detail_highest_marks_label_text.setVisible(viewModel.type != 1)
        exam_detail_view_all_grades_button.setVisible(viewModel.type != 1)
        exam_detail_recycler_view.setHasFixedSize(true)
        exam_detail_recycler_view.adapter = adapter
    }

    override fun onBindEvent(savedInstanceState: Bundle?) {
        // The id extra quotes and comma-joins every loaded item id: items with ids 3 and 7 give
        // "'3','7'". With no items loaded it is an empty string.
        exam_detail_view_all_grades_button?.onClick {
            startActivity(Intent(context, MultiExamGradeActivity::class.java).apply {
                putExtras(arrayOf<Pair<String, Any?>>(
                        "id" to adapter.items.joinToString(",") { "'${it.id}'" },
                        "pid" to viewModel.id,
                        "title" to viewModel.title
                ).toBundle())
            })
        }
        adapter.onItemChildClick { adapter, holder, view ->
            val data = adapter.get(holder.layoutPosition)
            when (view.id) {
                R.id.exam_detail_item_go_exam_button -> {
                    // The tag is read as an Int. Any nonzero tag opens the single-grade screen for
                    // the item's latest grade, and zero starts the exam instead.
                    if (view.tag as Int != 0)
                        startActivity(Intent(context, SingleExamGradeActivity::class.java).apply {
                            putExtras(arrayOf<Pair<String, Any?>>(
                                    "GradeId" to data.latestGrade?.id,
                                    "Title" to viewModel.title
                            ).toBundle())
                        })
                    else
                        startActivity(Intent(context, StartExamActivity::class.java).apply {
                            putExtras(arrayOf<Pair<String, Any?>>(
                                    "ExamId" to data.id,
                                    "Title" to viewModel.title
                            ).toBundle())
                        })
                }
                R.id.exam_detail_item_view_grade_button -> startActivity(Intent(context, MultiExamGradeActivity::class.java).apply {
                    putExtras(arrayOf<Pair<String, Any?>>(
                            "id" to data.id,
                            "title" to viewModel.title
                    ).toBundle())
                })
            }
        }
        // Null emissions are ignored, so the adapter keeps its last list.
        viewModel.details.observe(this, Observer { it?.let { list -> adapter.setItems(list) } })
        viewModel.grades.observe(this, Observer { it?.let { list -> updateViewWithGrades(list) } })
    }

    private fun updateViewWithGrades(grades: List<ExGradeDetail>) {
        // Clearing first is needed because grades can emit more than once. Without it, each
        // emission would add a second copy of the rows.
        exam_detail_grade_container.removeAllViews()
        val postionSpan = ForegroundColorSpan(getCompatColor(R.color.exposition_font_color))
        var index = 0
        for (grade in grades) {
            val row = layoutInflater.inflate(R.layout.item_exam_grade_detail_view, exam_detail_grade_container, false) as ViewGroup
            // Alternate row background colours
            row.backgroundColor = opt((index and 1) == 1, Color.parseColor("#e9f5f3"), Color.parseColor("#FFFFFF"))
            // Columns: exam type, marks (with exam time), average marks
            row.children().map { it as TextView }.forEachIndexed { i, gradeLabel ->
                gradeLabel.text = when (i) {
                    0 -> grade.type
                    // Marks of -1 or below take the placeholder branch, with -1 itself told apart
                    // from lower values such as -2. Real marks get the exam time as a smaller
                    // second line when time is present.
                    1 -> opt(grade.marks <= -1,
                            opt(grade.marks == -1, "暂未考试", "—").withSpan(postionSpan),
                            "${grade.marks}分".asSpannableBuilder().apply {
                                if (grade.time != null) {
                                    appendLine("${grade.time}考".withSpan(postionSpan).withSpan(RelativeSizeSpan(0.6.f)))
                                }
                            })
                    // An average of -1 or below shows a dash in the span colour. Otherwise the
                    // value gets a percent sign.
                    2 -> opt(grade.marksAverage <= -1, "—".withSpan(postionSpan), "${grade.marksAverage}%")
                    else -> null
                }
            }
            exam_detail_grade_container.addView(row)
            index++
        }
    }
}
