/*
 * A padded start-page container whose desc property writes straight to its description text view.
 * A null value clears the text.
 */
package com.elrivia.ui.skillsandexperience.view

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.elrivia.base.better.kotlin.helper.setPadding
import com.elrivia.ui.R

class TopicTypeView constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    init {
        // The same 20dp resource is applied to every side before the page layout is inflated.
        setPadding(context.resources.getDimensionPixelSize(R.dimen.dp_20))
        inflate(context, R.layout.layout_exam_start_page, this)
    }

    var desc: CharSequence? = null
        set(value) {
            field = value
            findViewById<AppCompatTextView>(R.id.topic_type_desc_text).text = value
        }
}
