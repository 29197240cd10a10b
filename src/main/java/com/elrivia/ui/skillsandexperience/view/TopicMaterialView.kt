/*
 * A text view that shows HTML material preceded by a row of coloured labels. Each triple gives a
 * label's text, text colour and background colour. A label layout is inflated for each triple,
 * turned into a drawable and inserted as an image at the start of the text. Init sets the text
 * colour, the text size (larger on tablets) and the line spacing, and fills in sample material for
 * the layout editor.
 */
package com.elrivia.ui.skillsandexperience.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.support.v4.text.HtmlCompat
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.widget.TextView
import com.elrivia.base.better.kotlin.helper.asSpannableBuilder
import com.elrivia.base.better.kotlin.helper.getCompatColor
import com.elrivia.base.better.kotlin.helper.getDimensionPixelSize
import com.elrivia.base.better.kotlin.helper.insertImage
import com.elrivia.base.better.kotlin.helper.opt
import com.elrivia.base.better.kotlin.helper.setTextPixelSize
import com.elrivia.base.better.kotlin.helper.setVisible
import com.elrivia.base.better.kotlin.helper.textColor
import com.elrivia.ui.R
import com.elrivia.ui.skillsandexperience.utils.DrawableUtils
import com.elrivia.ui.skillsandexperience.utils.EasyImageGetter
import com.elrivia.ui.timeselector.Utils.ScreenUtil

class TopicMaterialView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {


    var material: Pair<String, List<Triple<String, Int, Int>>>? = null
        set(value) {
            field = value
            // A null material clears the text. Labels are reversed because each one is inserted at
            // index 0. For [A, B], B goes in first and then A lands before it, so the result reads
            // A, B, material.
            text = value?.second?.reversed()?.let { list ->
                val builder = HtmlCompat.fromHtml(value.first, HtmlCompat.FROM_HTML_MODE_COMPACT, EasyImageGetter.create(this@TopicMaterialView), null).trimEnd().asSpannableBuilder()
                list.forEach { triple ->
                    (inflate(context, R.layout.layout_label_view, null) as TextView).apply {

                        text = triple.first
                        textColor = triple.second
                        // On phones labels use 12sp. On tablets they keep the size from the label
                        // layout.
                        if (!ScreenUtil.isPad(context)) textSize = 12F
                        (background as GradientDrawable).setColor(triple.third)
                        builder.insertImage(DrawableUtils.view2Drawable(this), 0, text = "  ")
                    }
                }
                builder
            }
            setVisible(this, true)
        }


    init {
        textColor = context.getCompatColor(R.color.mainbody_font_color)
        // Tablets get the sp_20 dimension applied in pixels. Phones get 15sp.
        ScreenUtil.isPad(context).opt({
            setTextPixelSize(context.getDimensionPixelSize(R.dimen.sp_20))
        }, { textSize = 15F })
        setLineSpacing(Dimensions.DP_4, 1F)

        // The sample material is used only in the layout editor preview.
        if (isInEditMode) {
            material = "材料内容" to listOf(
                Triple("材料", context.getCompatColor(R.color.mainbody_font_color),
                    context.getCompatColor(R.color.white_ea)))
        }
    }


}
