/*
 * Draws a square corner badge: a filled shape in backGroundColor with a rotated caption, on top of
 * whatever the inherited TextView draws. obtainAttributes reads the RoundLabelTextView attributes
 * once. The paints, path and bounds rect are lazy, so they are built on first draw, after those
 * fields are set, and keep the values they saw then. onMeasure forces both sides to labelLength,
 * and onDraw relies on that square for its coordinates.
 */
package com.elrivia.ui.skillsandexperience.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

import com.elrivia.ui.R
import com.elrivia.utils.dp2px
import com.elrivia.utils.sp2px
import com.elrivia.utils.walk

/**
 * 角标
 */
class LabelTv @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatTextView(context, attrs, defStyleAttr) {
    // 色带的边长长度
    private var labelLength = 0F

    //色带四个角圆角大小
    private var radius = 0F

    // 按钮圆角
    private var roundCorner = true

    // 色带 Paint
    private val shapePaint by lazy {
        // The colour is fixed on first use; changing backGroundColor afterwards does not recolour
        // this paint.
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = backGroundColor
        }
    }

    // 色带 四个角圆角范围
    private val shapeRoundRect by lazy {
        // A square of side radius at the origin, covering the top-left corner.
        RectF(0F, 0F, radius, radius)
    }

    /**
     * 1 selects SANS_SERIF, 2 selects DEFAULT_BOLD and any other value selects DEFAULT.
     */
    private var textStyleZ = 0
    private val textPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            typeface = when (textStyleZ) {
                1 -> {
                    Typeface.SANS_SERIF
                }
                2 -> {
                    Typeface.DEFAULT_BOLD
                }
                else -> {
                    Typeface.DEFAULT
                }
            }
            color = textColorZ
            textSize = textSizeZ
        }
    }

    // 色带 四个角圆角 Path
    private val shapePath by lazy {
        Path().apply {
            if (roundCorner) {
                // The radii array lists the corners as top-left, top-right, bottom-right,
                // bottom-left, so only the top-left corner gets radius. With roundCorner false,
                // the path starts empty.
                addRoundRect(
                    shapeRoundRect,
                    floatArrayOf(radius, radius, 0F, 0F, 0F, 0F, 0F, 0F),
                    Path.Direction.CCW
                )
            }
        }
    }
    /**
     * getTextBounds reuses this rect on every draw instead of allocating a new one per frame.
     */
    private val rect by lazy {
        Rect()
    }

    // 色带 Color
    private var backGroundColor = 0

    // 色带 文字
    private var textZ = ""

    // 色带 文字 Paint
    private var textSizeZ = 0F
    private var textColorZ = 0

    // 色带 文字距离边缘距离
    private var marginBottomZ = 0F

    /**
     * This block sits after all property declarations so their initializers cannot overwrite the
     * values read here.
     */
    init {
        obtainAttributes(attrs)
    }

    @SuppressLint("CustomViewStyleable")
    private fun obtainAttributes(attr: AttributeSet?) {
        context.obtainStyledAttributes(attr, R.styleable.RoundLabelTextView).apply {
            // The defaults are a 50dp side, a 10dp corner radius, a 15sp caption and no bottom
            // margin.
            labelLength = getDimension(R.styleable.RoundLabelTextView_labelLength, context.dp2px(50F).toFloat())
            radius = getDimension(R.styleable.RoundLabelTextView_labelRadius, context.dp2px(10F).toFloat())
            backGroundColor = getColor(R.styleable.RoundLabelTextView_labelBackColor, Color.RED)
            // 色带文字 Style
            textStyleZ = getInt(R.styleable.RoundLabelTextView_labelTextStyle, 0)
            // 色带文字
            textZ = getString(R.styleable.RoundLabelTextView_labelText) ?: ""
            // 色带文字 字号
            textSizeZ = getDimension(R.styleable.RoundLabelTextView_labelTextSize, context.sp2px(15F).toFloat())
            // 色带文字 字体颜色
            textColorZ = getColor(R.styleable.RoundLabelTextView_labelTextColor, Color.BLACK)
            // 色带文字 到 底部边缘距离
            marginBottomZ = getDimension(R.styleable.RoundLabelTextView_labelTextMarginSide, context.dp2px(0F).toFloat())
            // 按钮是圆角吗
            roundCorner = getBoolean(R.styleable.RoundLabelTextView_labelViewRadius, true)
        }.recycle()
    }


    /**
     * super.onMeasure still runs, but its result is replaced by a labelLength square whatever the
     * parent's constraints are.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(labelLength.toInt(), labelLength.toInt())
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.run {
            // save and restore bracket the rotation below, so later drawing on this canvas is not
            // left rotated.
            save()
            shapePath.run {
                // The points passed to walk go from (0, radius) down the left edge to (0,
                // labelLength), across the diagonal to (labelLength, 0) and back to (radius, 0).
                walk(
                    0F to radius,
                    0F to labelLength,
                    labelLength to 0F,
                    radius to 0F,
                )
                drawPath(this, shapePaint)
            }
            textPaint.run {
                getTextBounds(textZ, 0, textZ.length, rect)
                // Rotating by -45 degrees about the centre lines the caption up with the
                // bottom-left to top-right diagonal.
                rotate(-45F, labelLength / 2, labelLength / 2)
                // x centres the measured text width. The baseline y is labelLength/2 -
                // marginBottomZ, but never less than textSizeZ. For example, with side 100 and
                // margin 0, a size of 30 gives a baseline of 50, while a size of 60 gives 60.
                drawText(
                    textZ,
                    (labelLength - rect.width()) / 2,
                    textSizeZ.coerceAtLeast(labelLength / 2 - marginBottomZ),
                    this
                )
            }
            restore()
        }
    }
}
