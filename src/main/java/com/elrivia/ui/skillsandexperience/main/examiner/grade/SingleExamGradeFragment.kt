/*
 * Shows one exam's result: it observes the grade held by an activity-scoped view model and fills
 * the header texts, the total score, the circular progress bar, a per-category table and a
 * wrong-answer badge from it. The buttons pass the codes 0, 1 and 2 to the view model's start, and
 * grade submission first asks for confirmation in a dialog. A view-model event whose what is 10
 * hides the retake and submit buttons and shows the divider and spacing, which is the same layout
 * a type 2 grade gets. Every view lookup uses view!!, so these callbacks assume the fragment's
 * view exists.
 */
package com.elrivia.ui.skillsandexperience.main.examiner.grade

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutCompat
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.elrivia.base.better.kotlin.NiceEventFragment
import com.elrivia.base.better.kotlin.ViewModelOwner
import com.elrivia.base.better.kotlin.activityViewModels
import com.elrivia.base.better.kotlin.event.Event
import com.elrivia.base.better.kotlin.dialogs.alert
import com.elrivia.base.better.kotlin.helper.asSpannableBuilder
import com.elrivia.base.better.kotlin.helper.children
import com.elrivia.base.better.kotlin.helper.format
import com.elrivia.base.better.kotlin.helper.getCompatColor
import com.elrivia.base.better.kotlin.helper.opt
import com.elrivia.base.better.kotlin.helper.setGone
import com.elrivia.base.better.kotlin.helper.setInvisible
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.withSpan
import com.elrivia.ui.R
import com.elrivia.ui.skillsandexperience.bean.ExGrade
import com.elrivia.ui.skillsandexperience.bean.ExGradeDetail
import com.elrivia.ui.skillsandexperience.utils.CountDownTimeUtils
import com.elrivia.ui.skillsandexperience.view.CircularProgressBar
import com.elrivia.ui.timeselector.Utils.ScreenUtil
import com.calvono.publicframework.tool.DisplayUtil
import com.load.dynamiclayout.DynamicLayout

import java.util.Date

import q.rorbin.badgeview.Badge
import q.rorbin.badgeview.QBadgeView

class SingleExamGradeFragment : NiceEventFragment(R.layout.fragment_single_exam_grade), ViewModelOwner<SingleExamGradeModel> {

  /**
   * Scoped to the activity, so the fragment and its host activity share one model instance.
   */
  override val viewModel: SingleExamGradeModel by activityViewModels<SingleExamGradeModel>()
  override fun getDynamicLayout(): DynamicLayout = lazyDynamicLayout

  /**
   * Built on first use. Tapping the error state calls fetch again to retry loading.
   */
  private val lazyDynamicLayout: DynamicLayout by lazy {
    DynamicLayout.wrap(this)
      .setEmptyText("暂无数据~")
      .setErrorClickListener(View.OnClickListener { viewModel.fetch() })
  }

  override fun onBindEvent(savedInstanceState: Bundle?) {
    // The cast throws if the host activity is not a SingleExamGradeActivity.
    view!!.findViewById<AppCompatButton>(R.id.exam_grade_exam_again_btn)?.setOnClickListener { viewModel.start(activity as SingleExamGradeActivity, 0) }
    view!!.findViewById<AppCompatButton>(R.id.exam_grade_view_wrong_topics_btn)?.setOnClickListener { viewModel.start(activity as SingleExamGradeActivity, 1) }
    view!!.findViewById<AppCompatButton>(R.id.exam_grade_view_exam_detail_btn)?.setOnClickListener { viewModel.start(activity as SingleExamGradeActivity, 2) }
    view!!.findViewById<AppCompatButton>(R.id.exam_grade_submit_grade_btn)?.setOnClickListener {
      // submitGrade runs only from the positive button. The negative button just closes the
      // dialog.
      requireActivity().alert(message = "提交成绩后将不能再次考试，是否确认提交？", title = "提交成绩") {
        negativeButton(android.R.string.no, null)
        positiveButton(android.R.string.ok) {
          viewModel.submitGrade()
        }
      }
    }

    // Null grades are skipped, so the last shown grade stays on screen.
    viewModel.grade.observe(this, Observer {
      it?.let { grade ->
        updateViewWithGrade(grade)
      }
    })
  }

  override fun dispatchViewModelEvent(event: Event): Boolean {
    when (event.what) {
      // After hiding the buttons, the event still goes on to the base class, because the method
      // falls through to super.
      10 -> {
        view!!.findViewById<View>(R.id.exam_grade_exam_again_btn).setInvisible(true)
        view!!.findViewById<View>(R.id.exam_grade_submit_grade_btn).setGone(true)
        view!!.findViewById<View>(R.id.exam_grade_view_gone_divider).setGone(false)
        view!!.findViewById<View>(R.id.exam_grade_view_gone_spacing).setGone(false)
      }
    }
    return super.dispatchViewModelEvent(event)
  }

  /**
   * Created only when a grade first has wrong answers. On non-pad screens the badge text is 8sp
   * and the padding is tighter.
   */
  private val badge: Badge by lazy {
    QBadgeView(requireContext()).let {
      if (!ScreenUtil.isPad(it.context)) {
        it.setBadgeTextSize(DisplayUtil.sp2px(it.context, 8F).toFloat(), false)
        it.setBadgePadding(2F, true)
      }
      it.bindTarget(view!!.findViewById<AppCompatButton>(R.id.exam_grade_view_wrong_topics_btn))
    }
  }

  @SuppressLint("SetTextI18n")
  private fun updateViewWithGrade(grade: ExGrade) {
    // Invisible keeps the retake button's space in the layout, while gone removes the submit
    // button entirely. A type 1 grade instead removes the divider and the spacing.
    view!!.findViewById<View>(R.id.exam_grade_exam_again_btn).setInvisible(grade.type == 2)
    view!!.findViewById<View>(R.id.exam_grade_submit_grade_btn).setGone(grade.type == 2)
    view!!.findViewById<View>(R.id.exam_grade_view_gone_divider).setGone(grade.type == 1)
    view!!.findViewById<View>(R.id.exam_grade_view_gone_spacing).setGone(grade.type == 1)
    view!!.findViewById<AppCompatButton>(R.id.exam_grade_view_wrong_topics_btn).isEnabled = grade.wrongAnswers.isNotEmpty()
    view!!.findViewById<AppCompatTextView>(R.id.exam_grade_pager_name_text).setString(grade.title)
    // The date is coloured first, and the plain label is then inserted in front of it.
    view!!.findViewById<AppCompatTextView>(R.id.exam_grade_submit_date_text).text = Date(grade.addTime).format("yyyy-MM-dd HH:mm").withSpan(ForegroundColorSpan(getCompatColor(R.color.title_font_color))).insert(0, "交卷时间：")
    view!!.findViewById<AppCompatTextView>(R.id.exam_grade_takes_time_text).text = CountDownTimeUtils.formatTime(grade.usedTime).withSpan(ForegroundColorSpan(getCompatColor(R.color.title_font_color))).insert(0, "考试用时：")
    view!!.findViewById<AppCompatTextView>(R.id.exam_grade_accuracy_text).text = "${grade.accuracy}%".withSpan(ForegroundColorSpan(getCompatColor(R.color.title_font_color))).insert(0, "正确率：")
    // The total is the sum of marks over all detail rows. For example, marks 30 and 45 show as
    // "75分", with 分 at half size and in the title colour. An empty list shows "0分".
    view!!.findViewById<AppCompatTextView>(R.id.exam_grade_progress_text).text =
      "${grade.gradeDetails.fold(0) { total, next -> total + next.marks }}".asSpannableBuilder()
        .append("分".withSpan(ForegroundColorSpan(getCompatColor(R.color.title_font_color)))
          .withSpan(RelativeSizeSpan(0.5F)))
    // The bar and the accuracy text both show grade.accuracy.
    view!!.findViewById<CircularProgressBar>(R.id.exam_grade_progress_bar).setProgress(grade.accuracy, 400L)

    addGradeDetailViews(grade.gradeDetails)
    // With no wrong answers the badge is not touched, so it is never created.
    if (grade.wrongAnswers.isNotEmpty()) {
      badge.setBadgeNumber(grade.wrongAnswers.size)
    }
  }

  private fun addGradeDetailViews(gradeDetails: List<ExGradeDetail>) {
    // Clearing first keeps repeated grade emissions from stacking duplicate rows.
    view!!.findViewById<LinearLayoutCompat>(R.id.exam_grade_container).removeAllViews()
    gradeDetails.forEachIndexed { index, detail ->
      (layoutInflater.inflate(R.layout.item_exam_grade_detail_view, view!!.findViewById<LinearLayoutCompat>(R.id.exam_grade_container), false) as ViewGroup).apply {
        // Alternate row background colours
        setBackgroundColor(opt((index and 1) == 1, Color.parseColor("#e9f5f3"), Color.parseColor("#FFFFFF")))
        // Every child of the row layout must be a TextView, or the cast throws. Columns 0 to 2 get
        // the type, the marks and the average. For example, marks 20 and average 65 show as "20分"
        // and "65%". Any further columns are set to null.
        children().map { it as TextView }.forEachIndexed { position, textView ->
          textView.text = when (position) {
            0 -> detail.type
            1 -> "${detail.marks}分"
            2 -> "${detail.marksAverage}%"
            else -> null
          }
        }
        // Inflated with attachToRoot false and then added here, so rows appear in list order.
        view!!.findViewById<LinearLayoutCompat>(R.id.exam_grade_container).addView(this)
      }
    }
  }
}
