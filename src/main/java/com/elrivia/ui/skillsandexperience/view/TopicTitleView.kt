/*
 * Shows a question title with coloured label badges placed before its text, and an optional image
 * below it. Setting title builds a spannable from the title string. Each label triple (text, text
 * colour, background colour) is inflated as a label view, styled, turned into a drawable and
 * inserted at the front of that text. Setting image loads the image view and hides it for null or
 * empty values. The setters look up child views, so the layout must be inflated in init before any
 * setter runs.
 */
package com.elrivia.ui.skillsandexperience.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.elrivia.base.better.kotlin.helper.asSpannableBuilder
import com.elrivia.base.better.kotlin.helper.getCompatColor
import com.elrivia.base.better.kotlin.helper.insertImage
import com.elrivia.base.better.kotlin.helper.setGone
import com.elrivia.base.better.kotlin.helper.setImageUrl
import com.elrivia.base.better.kotlin.helper.textColor
import com.elrivia.ui.R
import com.elrivia.ui.skillsandexperience.utils.DrawableUtils
import com.elrivia.ui.timeselector.Utils.ScreenUtil

class TopicTitleView constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    var title: Pair<String, List<Triple<String, Int, Int>>>? = null
        set(value) {
            field = value
            // A null title sets the text to null and adds no labels.
            findViewById<AppCompatTextView>(R.id.title_text).text = value?.first?.asSpannableBuilder()?.apply {
                // each label is inserted at the start, so walk the list backwards to keep its order
                value.second.reversed().forEach {
                    val tv = inflate(context, R.layout.layout_label_view, null) as TextView
                    tv.text = it.first
                    tv.textColor = it.second
                    // On a phone the badge text is shrunk to 12sp. On a pad the size from the
                    // label layout is kept.
                    if (!ScreenUtil.isPad(tv.context)) {
                        tv.textSize = 12f
                    }
                    (tv.background as GradientDrawable).setColor(it.third)
                    val d = DrawableUtils.view2Drawable(tv)
                    insertImage(d, 0, text = "  ")
                }
            }
        }

    init {
        orientation = VERTICAL
        inflate(context, R.layout.layout_exam_title_view, this)

        // Only the layout editor preview gets this sample title with one label.
        if (isInEditMode) {
            title = "标题内容" to listOf(Triple("单选题", getCompatColor(context, R.color.mainbody_font_color), getCompatColor(context, R.color.white_b2)))
        }
    }

    var image: String? = null
        set(value) {
            field = value
            findViewById<AppCompatImageView>(R.id.title_image).setImageUrl("http://www.exam-assets.example$value")
            // Hidden when the value is null or empty.
            findViewById<AppCompatImageView>(R.id.title_image).setGone(value.isNullOrEmpty())
        }
}
