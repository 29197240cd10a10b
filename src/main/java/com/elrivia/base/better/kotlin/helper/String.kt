package com.elrivia.base.better.kotlin.helper

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.StyleSpan

/**
 * The text, or "" for null.
 */
fun CharSequence?.notNull(): String = this?.toString() ?: ""

/**
 * value as text, or defaultValue when it is null.
 */
fun notNull(value: Any?, defaultValue: String): String = value?.toString() ?: defaultValue

/**
 * The text, or defaultValue when it is null or empty.
 */
fun CharSequence?.notEmpty(defaultValue: CharSequence?): String =
    if (isNullOrEmpty()) defaultValue?.toString() ?: "" else toString()

/**
 * The text, or defaultValue when it is null or blank.
 */
fun CharSequence?.notNullOrBlank(defaultValue: String): String = if (isNullOrBlank()) defaultValue else toString()

@JvmName("notNullOrBlankOf")
fun notNullOrBlank(value: CharSequence?, defaultValue: String): String = value.notNullOrBlank(defaultValue)

inline fun <C : CharSequence> C?.ifNullOrEmpty(defaultValue: () -> C): C = if (isNullOrEmpty()) defaultValue() else this!!

/**
 * The parts between the delimiter that are not blank.
 */
fun String?.splitNotBlank(delimiter: String): List<String> = splitNotBlank(arrayOf(delimiter))

fun String?.splitNotBlank(delimiters: Array<String>): List<String> =
    this?.split(*delimiters)?.filter { it.isNotBlank() } ?: emptyList()

fun Map<*, *>.joinValuesToString(separator: CharSequence = ","): String = values.joinToString(separator)

fun Iterable<*>.joinValuesToString(separator: CharSequence = ","): String = joinToString(separator)

fun CharSequence.asEditable(): Editable = Editable.Factory.getInstance().newEditable(this)

fun CharSequence?.asSpannableBuilder(): SpannableStringBuilder =
    this as? SpannableStringBuilder ?: SpannableStringBuilder(this ?: "")

/**
 * The text with span over start until end.
 */
fun CharSequence.withSpan(span: Any, start: Int = 0, end: Int = length, flags: Int = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE): SpannableStringBuilder =
    asSpannableBuilder().apply { setSpan(span, start, end, flags) }

/**
 * The text with every occurrence of words in color.
 */
fun CharSequence.highlight(words: String?, color: Int = Color.RED): SpannableStringBuilder {
    val builder = asSpannableBuilder()
    if (words.isNullOrEmpty()) return builder
    var index = builder.indexOf(words, ignoreCase = true)
    while (index >= 0) {
        builder.setSpan(ForegroundColorSpan(color), index, index + words.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        index = builder.indexOf(words, index + words.length, ignoreCase = true)
    }
    return builder
}

/**
 * The text with start until end in color (the whole text by default).
 */
fun CharSequence.highlight(start: Int = 0, end: Int = length, color: Int = Color.RED): SpannableStringBuilder =
    withSpan(ForegroundColorSpan(color), start, end)

/**
 * The text with every match of regex from startIndex on in color, and in size (px, 0 keeps the
 * text size) and style (1 bold, 2 italic, other non-zero bold-italic).
 */
fun highlight(text: CharSequence, regex: String, startIndex: Int = 0, color: Int = Color.RED, size: Int = 0, style: Int = 0): SpannableStringBuilder {
    val builder = text.asSpannableBuilder()
    Regex(regex).findAll(builder, startIndex).forEach {
        val start = it.range.first
        val end = it.range.last + 1
        if (end <= start) return@forEach
        builder.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (size != 0) builder.setSpan(AbsoluteSizeSpan(size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (style != 0) {
            val typeface = when (style) {
                1 -> Typeface.BOLD
                2 -> Typeface.ITALIC
                else -> Typeface.BOLD_ITALIC
            }
            builder.setSpan(StyleSpan(typeface), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
    return builder
}

/**
 * The text followed by text, which carries the spans.
 */
fun CharSequence?.append(text: CharSequence, vararg spans: Any): SpannableStringBuilder {
    val builder = asSpannableBuilder()
    val start = builder.length
    builder.append(text)
    spans.forEach { builder.setSpan(it, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
    return builder
}

/**
 * The text, a line break, then text (no break when the text is empty).
 */
fun CharSequence?.appendLine(text: CharSequence): SpannableStringBuilder {
    val builder = asSpannableBuilder()
    if (builder.isNotEmpty()) builder.append('\n')
    return builder.append(text)
}

/**
 * The text followed by the drawable, drawn in place of text.
 */
fun CharSequence?.appendImage(drawable: Drawable, verticalAlignment: Int = ImageSpan.ALIGN_BOTTOM, text: String = " "): SpannableStringBuilder {
    if (drawable.bounds.isEmpty) drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
    return append(text, ImageSpan(drawable, verticalAlignment))
}

fun CharSequence?.appendImage(drawable: Drawable, width: Int, height: Int): SpannableStringBuilder {
    drawable.setBounds(0, 0, width, height)
    return appendImage(drawable)
}

/**
 * Inserts the drawable (drawn in place of text) at where.
 */
fun CharSequence?.insertImage(drawable: Drawable, where: Int = 0, verticalAlignment: Int = ImageSpan.ALIGN_BOTTOM, text: String = " "): SpannableStringBuilder {
    if (drawable.bounds.isEmpty) drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
    val builder = asSpannableBuilder()
    builder.insert(where, text)
    builder.setSpan(ImageSpan(drawable, verticalAlignment), where, where + text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return builder
}

/**
 * The same with the image drawn width pixels wide; height null keeps the drawable's proportions.
 * Without a drawable only the text is inserted.
 */
fun CharSequence?.insertImage(drawable: Drawable?, where: Int, width: Int, height: Int?, text: String): SpannableStringBuilder {
    if (drawable == null) return asSpannableBuilder().insert(where, text)
    val drawnHeight = height ?: if (drawable.intrinsicWidth > 0) width * drawable.intrinsicHeight / drawable.intrinsicWidth else width
    drawable.setBounds(0, 0, width, drawnHeight)
    return insertImage(drawable, where, ImageSpan.ALIGN_BOTTOM, text)
}

/**
 * Spreads a short label over length characters with full-width spaces between its characters,
 * so labels of different lengths line up ("姓名" over 4 gives "姓　　名").
 */
fun CharSequence.justify(length: Int): CharSequence {
    if (this.length >= length || this.length < 2) return this
    val gaps = this.length - 1
    val spaces = length - this.length
    val builder = StringBuilder()
    forEachIndexed { i, c ->
        builder.append(c)
        if (i < gaps) repeat(spaces / gaps + if (i < spaces % gaps) 1 else 0) { builder.append('\u3000') }
    }
    return builder
}
