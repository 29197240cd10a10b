/*
 * Shows the correct answer and, when given, the user's answer on one line of text. The pair's
 * first value is the correct answer and the second is the user's answer. Setting the pair rebuilds
 * the text and makes the view visible.
 */
package com.elrivia.ui.skillsandexperience.view

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.widget.FrameLayout
import com.elrivia.base.better.kotlin.helper.asSpannableBuilder
import com.elrivia.base.better.kotlin.helper.getCompatColor
import com.elrivia.base.better.kotlin.helper.setVisible
import com.elrivia.base.better.kotlin.helper.withSpan
import com.elrivia.ui.R

class TopicAnswerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    init {
        FrameLayout.inflate(context, R.layout.layout_exam_answer_view, this)
    }


    var answer: Pair<CharSequence, CharSequence?>? = null
        set(value) {
            field = value

            // The prefix is inserted at index 0 before the colour span is added. The 5 is the
            // prefix's character count.
            findViewById<AppCompatTextView>(R.id.answer_text).text = value?.let {
                ( it.first.asSpannableBuilder()?.insert(0, "正确答案：")?.withSpan(ForegroundColorSpan(context.getCompatColor(R.color.them_color)), 5))?.also { b ->
                    if (value.second?.isEmpty() == false) {
                        // The user's answer is appended in red only when non-empty. A null or
                        // empty second value leaves just the correct answer.
                        b.append("　你的答案：")
                            .append((value.second.toString()).withSpan(ForegroundColorSpan(context.getCompatColor(R.color.red))))
                    }
                }


            }
            // The view is shown even for a null value, which leaves the text empty.
            setVisible(this, true)
        }


}
