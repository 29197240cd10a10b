/*
 * A vertical block that shows HTML analysis text and paints a 10dp band in the background colour
 * across its top. Setting analysis renders the HTML, loading images through EasyImageGetter, into
 * the inflated analysis_text view. It hides the block when the value is null or empty. The band's
 * rect is sized in onMeasure from the measured width and drawn in onDraw.
 */
package com.elrivia.ui.skillsandexperience.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v4.text.HtmlCompat
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.widget.LinearLayout
import com.elrivia.base.better.kotlin.helper.dp
import com.elrivia.base.better.kotlin.helper.getCompatColor
import com.elrivia.base.better.kotlin.helper.notNull
import com.elrivia.base.better.kotlin.helper.setGone
import com.elrivia.ui.R
import com.elrivia.ui.skillsandexperience.utils.EasyImageGetter

class TopicAnalysisView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    var analysis: CharSequence? = null
        set(value) {
            field = value
            // trimEnd drops trailing whitespace left by the HTML conversion, such as line breaks
            // after block tags, so no blank space remains at the bottom.
            findViewById<AppCompatTextView>(R.id.analysis_text).text =
                HtmlCompat.fromHtml(value?.toString().notNull(), HtmlCompat.FROM_HTML_MODE_COMPACT, EasyImageGetter.create(findViewById<AppCompatTextView>(R.id.analysis_text)), null).trimEnd()

            setGone(this, (value == null || value.isEmpty()))
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.getCompatColor(R.color.background_color)
        style = Paint.Style.FILL
    }

    private val rect = Rect()


    init {
        orientation = VERTICAL
        inflate(context, R.layout.layout_exam_analysis_view, this)
        // LinearLayout skips onDraw by default, so the band would never be painted without this
        // call.
        setWillNotDraw(false)

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The rect is recomputed on every measure so the band follows width changes. Its height
        // stays 10dp whatever the view's height is.
        rect.set(0, 0, measuredWidth, 10.dp)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawRect(rect, paint)
    }

}
