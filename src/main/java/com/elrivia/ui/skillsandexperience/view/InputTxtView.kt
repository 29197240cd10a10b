/*
 * Builds a labelled form row from XML attributes: a required-marker image, a title, a value area
 * and a trailing image. The constructor inflates the layout, reads the styled attributes into
 * fields, and then initView turns the integer codes into enums and sets up the child views. In
 * TEXT mode an EditText takes the input. In CHOOSE mode a TextView shows the value and reports
 * taps through clickChoose. inType is fixed at construction and decides which child
 * setContextText, getContextText and getContextBean read or write.
 */
package com.elrivia.ui.skillsandexperience.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.InputType
import android.util.AttributeSet
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.elrivia.base.better.kotlin.helper.textColor
import com.elrivia.ui.R
import com.elrivia.utils.click
import com.elrivia.utils.inflate

@SuppressLint("ViewConstructor")
class InputTxtView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attributeSet, defStyleAttr) {
    /**
     * Mapped from the star attribute: 1 is STAR, 2 is STAR_INVISIBLE and anything else is NONE.
     * Only STAR counts as required in getContextBean.
     */
    enum class StarType {
        NONE, STAR, STAR_INVISIBLE //非必填，必填，必填看不见
    }

    /**
     * An iType of 1 selects CHOOSE; any other value, including the default 0, gives TEXT.
     */
    enum class InType {
        TEXT, CHOOSE
    }

    /**
     * Mapped from contextTextInputType (1 is NUMBER, 2 is NUMBER_FLAG_DECIMAL, anything else is
     * TEXT) and applied only to the EditText.
     */
    enum class InTextType {
        TEXT, NUMBER, NUMBER_FLAG_DECIMAL
    }

    private var star = 0
    private var starType = StarType.NONE //非必填，必填，必填看不见
    private var starIcon = 0

    private var title = ""
    /**
     * obtainAttributes always overwrites this starting value with a pixel dimension divided by
     * density.
     */
    private var titleSize = 5F
    private var titleColor: Int = 0

    private var iType = 0
    private var inType = InType.TEXT


    private var contextTextHint = ""
    private var contextText = ""
    private var contextTextSize = 0f
    private var contextTextColor: Int = 0
    private var contextTextHintColor: Int = 0
    private var contextTextInputType: Int = 0
    private var inTextType = InTextType.TEXT

    /**
     * A value of 1 or less means a single line; a larger value fixes the height to that many
     * lines.
     */
    private var contextTextLines = 1

    private var rightPic = true
    private var rightPicIcon = 0

    private val starPic: ImageView
    private val titleTv: TextView
    private val contextEt: EditText
    private val contextTv: TextView
    private val rightPicView: ImageView


    /**
     * This block must stay below every property declaration, because Kotlin runs initializers in
     * source order and a field declared later would reset what obtainAttributes stored. The
     * findViewById lookups come after inflate and depend on these ids existing in
     * view_input_txt_view.
     */
    init {
        inflate(R.layout.view_input_txt_view)
        orientation = VERTICAL
        starPic = findViewById(R.id.starPic)
        titleTv = findViewById(R.id.title)
        contextEt = findViewById(R.id.contextEt)
        contextTv = findViewById(R.id.contextTv)
        rightPicView = findViewById(R.id.rightPic)
        obtainAttributes(attributeSet)
        initView()
    }

    @SuppressLint("CustomViewStyleable")
    private fun obtainAttributes(attr: AttributeSet?) {
        // Dimensions come back in pixels, and dividing by density gives the numbers that the
        // textSize setters later read as sp. For example, 32px at density 2.0 gives 16, and the
        // default of 16*density also comes back as 16.
        val density = context.resources.displayMetrics.density.toDouble()
        // The TypedArray is recycled straight after this block, so none of it may be kept past
        // this method.
        context.obtainStyledAttributes(attr, R.styleable.InputTxtView).apply {
            star = getInt(R.styleable.InputTxtView_star, 0)
            starIcon = getResourceId(R.styleable.InputTxtView_starIcon, 0)
            title = getString(R.styleable.InputTxtView_title) ?: ""
            titleSize = getDimension(R.styleable.InputTxtView_titleSize, 16f * density.toFloat()) / density.toFloat()
            titleColor = getColor(R.styleable.InputTxtView_titleColor, Color.BLACK)
            iType = getInt(R.styleable.InputTxtView_iType, 0)
            contextTextHint = getString(R.styleable.InputTxtView_contextTextHint) ?: ""
            contextText = getString(R.styleable.InputTxtView_contextText) ?: ""
            contextTextSize = getDimension(R.styleable.InputTxtView_contextTextSize, 16f * density.toFloat()) / density.toFloat()
            contextTextColor = getColor(R.styleable.InputTxtView_contextTextColor, Color.BLACK)
            contextTextHintColor = getColor(R.styleable.InputTxtView_contextTextHintColor, Color.GRAY)
            contextTextInputType = getInt(R.styleable.InputTxtView_contextTextInputType, 0)
            contextTextLines = getInt(R.styleable.InputTxtView_contextTextLines, 1)
            rightPic = getBoolean(R.styleable.InputTxtView_rightPIc, true)
            rightPicIcon = getResourceId(R.styleable.InputTxtView_rightPicIcon, 0)
        }.recycle()
    }

    private fun initView() {
        starType = when (star) {
            1 -> StarType.STAR
            2 -> StarType.STAR_INVISIBLE
            else -> StarType.NONE
        }
        // INVISIBLE keeps the marker's space in the row, while GONE removes it. STAR keeps the
        // layout's own image unless starIcon is non-zero.
        when (starType) {
            StarType.STAR -> {
                if (starIcon != 0) {
                    starPic.setImageResource(starIcon)
                }
            }
            StarType.STAR_INVISIBLE -> {
                starPic.visibility = INVISIBLE
            }
            else -> {
                starPic.visibility = GONE
            }
        }

        // The title comes from the attribute and is never read back from titleTv.
        titleTv.text = title
        titleTv.textSize = titleSize
        titleTv.textColor = titleColor
        inType = when (iType) {
            1 -> InType.CHOOSE
            else -> InType.TEXT
        }
        inTextType = when (contextTextInputType) {
            1 -> InTextType.NUMBER
            2 -> InTextType.NUMBER_FLAG_DECIMAL
            else -> InTextType.TEXT
        }
        // The unused child is made INVISIBLE rather than GONE, so it still takes up layout space.
        when (inType) {
            InType.CHOOSE -> {
                contextEt.visibility = INVISIBLE
                contextTv.run {
                    visibility = VISIBLE
                    hint = contextTextHint
                    text = contextText
                    textSize = contextTextSize
                    setTextColor(contextTextColor)
                    setHintTextColor(contextTextHintColor)
                    // setSingleLine changes the line limits itself, so setLines must run after it
                    // to set the final count. For example, 3 lines gives setSingleLine(false) and
                    // then setLines(3).
                    setSingleLine(contextTextLines <= 1)
                    setLines(if (contextTextLines <= 1) 1 else contextTextLines)
                }
            }
            else -> {
                contextTv.visibility = INVISIBLE
                contextEt.run {
                    visibility = VISIBLE
                    hint = contextTextHint
                    setText(contextText)
                    textSize = contextTextSize
                    setTextColor(contextTextColor)
                    setHintTextColor(contextTextHintColor)
                    // inputType is assigned before setSingleLine. For text input,
                    // setSingleLine(true) clears TYPE_TEXT_FLAG_MULTI_LINE again, so the
                    // multi-line flag only survives when contextTextLines is above 1.
                    inputType = when (inTextType) {
                        InTextType.NUMBER -> {
                            InputType.TYPE_CLASS_NUMBER
                        }
                        InTextType.NUMBER_FLAG_DECIMAL -> {
                            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                        }
                        else -> {
                            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                        }
                    }
                    setSingleLine(contextTextLines <= 1)
                    setLines(if (contextTextLines <= 1) 1 else contextTextLines)
                }
            }
        }
        // INVISIBLE leaves the slot in place. When the image is shown, the layout's own image
        // stays unless rightPicIcon is non-zero.
        if (!rightPic) {
            rightPicView.visibility = INVISIBLE
        } else {
            if (rightPicIcon != 0) {
                rightPicView.setImageResource(rightPicIcon)
            }
        }
    }

    /**
     * The listener goes on contextTv, which is visible only in CHOOSE mode. The callback receives
     * that TextView, so the caller can write the chosen value into it.
     */
    fun clickChoose(block: (TextView) -> Unit) {
        contextTv.click { block(contextTv) }
    }

    /**
     * Writes to whichever child inType made visible, so callers need not know the mode.
     */
    fun setContextText(s: String) {
        if (inType == InType.CHOOSE) {
            contextTv.text = s
        } else {
            contextEt.setText(s)
        }
    }

    /**
     * Reads the same child that setContextText writes. The result is an empty string when nothing
     * has been entered.
     */
    fun getContextText(): String {
        return (if (inType == InType.CHOOSE) {
            contextTv.text
        } else {
            contextEt.text
        }).toString()
    }

    /**
     * A snapshot of one row's values; must is true only for StarType.STAR.
     */
    class InputTxtBean constructor(
        val must: Boolean,
        val title: String,
        val contextTextHint: String,
        val contextText: String
    )

    /**
     * Mixes attribute values with the live text: title and hint come from XML, and only the value
     * is read from the views.
     */
    fun getContextBean(): InputTxtBean {
        return InputTxtBean(starType == StarType.STAR, title, contextTextHint, getContextText())
    }
}
