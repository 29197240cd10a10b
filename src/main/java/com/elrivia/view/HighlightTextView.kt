/*
 * Text view that stores the unstyled text and a keyword, and rebuilds styled text on every setText
 * so that keyword matches are colored and, optionally, resized and made bold or italic. XML
 * attributes supply the color, size, style, start index, regex mode and first keyword in init.
 * setText(text, highlights, startIndex) stores the keyword and start, then sends a blank keyword
 * to setOriginalText (no spans) and any other keyword through the overridden setText and wrapText.
 * actuallyText always keeps the text as it was passed in, so originalText returns it without
 * spans.
 */
package com.elrivia.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.support.v7.widget.AppCompatTextView
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet

import com.elrivia.base.better.kotlin.helper.asSpannableBuilder
import com.elrivia.base.better.kotlin.helper.highlight
import com.elrivia.ui.R

/**
 * 高亮文本框
 */
class HighlightTextView(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {
    // 高亮的颜色
    private val highlightForeground: Int
    // 高亮的文字大小
    private val highlightTextSize: Int
    // 高亮的文字样式
    private val highlightTextStyle: Int
    // 开始查找高亮字符的位置
    private var highlightStartIndex: Int = 0
    // 是否需要使用正则表达式匹配高亮关键字
    private val useRegex: Boolean
    // 真实的高亮关键字
    private var actuallyHighlights: String? = null
    // 真实的初始文本内容
    private var actuallyText: CharSequence? = null

    /** 高亮关键字 */
    var highlights: String?
        get() = actuallyHighlights
        set(value) { setText(actuallyText, value) }
    /** 初始文本内容 */
    var originalText: CharSequence?
        get() = actuallyText
        set(value) { setOriginalText(value, BufferType.NORMAL) }

    /**
     * Attributes are read by position in the styleable array, so each index depends on the order
     * of its attributes; size 0 and style 0 mean the base text size and style are kept.
     */
    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.HighlightTextView)
        highlightForeground = array.getColor(0, Color.RED)
        highlightTextSize = array.getDimensionPixelSize(2, 0)
        highlightTextStyle = array.getInt(3, 0)
        highlightStartIndex = array.getInt(1, 0)
        useRegex = array.getBoolean(5, false)
        // Field initializers run after the super constructor, whose own setText call went through
        // the override; that reset actuallyText to null with no keyword known, so the XML text is
        // set again here together with the XML keyword.
        setText(text, array.getString(4), highlightStartIndex)
        array.recycle()
    }

    /**
     * Every setText(CharSequence, BufferType), including TextView's plain setText(text), passes
     * through here; the raw text is stored before wrapping.
     */
    override fun setText(text: CharSequence?, type: BufferType) {
        actuallyText = text
        super.setText(wrapText(text), type)
    }

    private fun wrapText(text: CharSequence?): CharSequence? {
        if (actuallyHighlights.isNullOrBlank() || text == null) {
            // 如果没有指定需要高亮的文字，或者需要显示的文字为空，则直接返回文本
            return text
        }
        // Regex mode hands the whole job to the highlight helper with the same color, size, style
        // and start index.
        if (useRegex) {
            return highlight(
                text, actuallyHighlights!!, startIndex = highlightStartIndex,
                color = highlightForeground, size = highlightTextSize, style = highlightTextStyle,
            )
        }
        return text.asSpannableBuilder().apply {
            // The search starts at highlightStartIndex and resumes at each match's end, so matches
            // never overlap; for "aaaa" with keyword "aa", start 0 marks 0–2 and 2–4, while start
            // 1 marks only 1–3.
            var startIndex = indexOf(actuallyHighlights!!, highlightStartIndex)
            while (startIndex >= 0) {
                val endIndex = startIndex + actuallyHighlights!!.length
                // 高亮文字样式改变核心代码
                setSpan(ForegroundColorSpan(highlightForeground), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                if (highlightTextSize != 0) {
                    setSpan(AbsoluteSizeSpan(highlightTextSize), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                if (highlightTextStyle != 0) {
                    // Style 1 gives bold, 2 italic, and any other nonzero value bold italic.
                    val style = when (highlightTextStyle) {
                        1 -> Typeface.BOLD
                        2 -> Typeface.ITALIC
                        else -> Typeface.BOLD_ITALIC
                    }
                    setSpan(StyleSpan(style), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                startIndex = indexOf(actuallyHighlights!!, endIndex)
            }
        }
    }

    /**
     * 设置初始文本，不做高亮处理。
     */
    fun setOriginalText(text: CharSequence?, type: BufferType) {
        // Calls super directly so wrapText is skipped; any stored keyword stays in
        // actuallyHighlights, and a later plain setText(text) highlights it again.
        actuallyText = text
        super.setText(text, type)
    }
    /**
     * 设置显示文本和高亮文本，并指定开始位置
     */
    fun setText(text: CharSequence?, highlights: String?, startIndex: Int = 0) {
        // The keyword and start are stored before either branch so that wrapText reads them; the
        // highlights property setter routes here with startIndex 0, which replaces any start index
        // from XML.
        actuallyHighlights = highlights
        highlightStartIndex = startIndex
        if (highlights.isNullOrBlank()) {
            setOriginalText(text, BufferType.NORMAL)
        } else {
            setText(text)
        }
    }
}
