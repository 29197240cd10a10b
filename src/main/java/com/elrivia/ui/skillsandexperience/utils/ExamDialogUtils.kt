/*
 * Builds and shows an exam progress dialog. The bar percentage and the styled caption are computed
 * first from max and progress, then the layout is inflated inside the dialog builder and each view
 * is filled in. flag picks the mode: 0 gives a cancelable dialog showing answered/total, and any
 * other value gives a non-cancelable one showing how many questions are unanswered. A button gets
 * setGone(true) when its text is null or empty, and a click on either button dismisses the dialog
 * before its optional callback runs.
 */
package com.elrivia.ui.skillsandexperience.utils

import android.content.Context
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatTextView
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import com.elrivia.base.better.kotlin.dialogs.dialog
import com.elrivia.base.better.kotlin.helper.getCompatColor
import com.elrivia.base.better.kotlin.helper.f
import com.elrivia.base.better.kotlin.helper.l
import com.elrivia.base.better.kotlin.helper.scale
import com.elrivia.base.better.kotlin.helper.setGone
import com.elrivia.base.better.kotlin.helper.withSpan
import com.elrivia.ui.R
import com.elrivia.ui.skillsandexperience.view.BoundedTextView
import com.elrivia.ui.skillsandexperience.view.CircularProgressBar
import kotlin.math.roundToInt

/**
 * 对话框工具类
 */
object ExamDialogUtils {

    fun showExamProgressAlert(
        context: Context,
        title: CharSequence,
        negativeButtonText: CharSequence? = null,
        positiveButtonText: CharSequence? = null,
        max: Int,
        progress: Int,
        remainingTime: Long,
        flag: Int,
        negative: (() -> Unit)? = null,
        positive: (() -> Unit)? = null
    ) {
        // The order of checks matters. max == progress is tested first, so max 0 with progress 0
        // yields 100, not 0, and the max == 0 branch only guards the division when progress is
        // nonzero. Otherwise the rate is turned into a whole percent, e.g. 3 of 8 gives a rate of
        // 0.375, shown as about 38.
        val actualProgress =
            if (max == progress) {
                100
            } else if (max == 0) {
                0
            } else {
                val rate = progress.f / max
                (rate.scale(2) * 100).roundToInt()
            }

        // Each span runs from the end of the label prefix to the end of the text, so only the
        // number after the line break is colored and set to the sp_20 size. For example, progress
        // 3, max 8 and flag 1 show the count 5 in red.
        val progressText =
            if (max == progress) {
                "考题已做完"
            } else if (flag == 0) {
                "考试进度\n$progress/$max"
                    .withSpan(ForegroundColorSpan(context.getCompatColor(R.color.them_color)), "考试进度\n".length)
                    .withSpan(
                        AbsoluteSizeSpan(context.resources.getDimensionPixelSize(R.dimen.sp_20)),
                        "考试进度\n".length
                    )
            } else {
                "未做题\n${max - progress}"
                    .withSpan(ForegroundColorSpan(context.getCompatColor(R.color.red)), "未做题\n".length)
                    .withSpan(
                        AbsoluteSizeSpan(context.resources.getDimensionPixelSize(R.dimen.sp_20)),
                        "未做题\n".length
                    )
            }
        val remainingTimeText = "剩余时间 ${CountDownTimeUtils.formatTime(remainingTime)}"
        // Cancelling by the back key is allowed only when flag is 0.
        context.dialog(R.style.dialog) {
            //是否能够取消
            setCancelable(flag == 0)
            val view = View.inflate(context, R.layout.dialog_exam_progress_alert, null)
            //弹窗标题
            view.findViewById<AppCompatTextView>(R.id.dialog_exam_alert_title).text = title
            //弹窗剩余时间
            view.findViewById<BoundedTextView>(R.id.dialog_exam_alert_message).text = remainingTimeText
            //弹窗确定按钮
            view.findViewById<AppCompatButton>(R.id.dialog_exam_alert_negative_button).text = negativeButtonText
            //弹窗取消按钮
            view.findViewById<AppCompatButton>(R.id.dialog_exam_alert_positive_button).text = positiveButtonText
            //进度文字
            view.findViewById<AppCompatTextView>(R.id.dialog_exam_alert_progress_text).text = progressText
            //进度百分比
            view.findViewById<CircularProgressBar>(R.id.dialog_exam_alert_progress_bar).setProgress(actualProgress, 400.l)
            //是否显示确定按钮
            if (negativeButtonText.isNullOrEmpty())
                view.findViewById<AppCompatButton>(R.id.dialog_exam_alert_negative_button).setGone(true)
            //确定按钮Click事件
            view.findViewById<AppCompatButton>(R.id.dialog_exam_alert_negative_button)?.setOnClickListener {
                // The callback runs after the dialog is dismissed, and a null callback just closes
                // it.
                dialog.dismiss()
                negative?.invoke()
            }
            //是否显示取消按钮
            if (positiveButtonText.isNullOrEmpty())
                view.findViewById<AppCompatButton>(R.id.dialog_exam_alert_positive_button).setGone(true)
            //取消按钮Click事件
            view.findViewById<AppCompatButton>(R.id.dialog_exam_alert_positive_button)?.setOnClickListener {
                dialog.dismiss()
                positive?.invoke()
            }
            setContentView(view)
        }
    }

}
