/*
 * Colours every non-overlapping match of a key blue, ignoring accents and case, by searching a
 * normalised copy and applying spans at the same indices in the original.
 */
package com.elrivia.func

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.velsavio.domain.funcional.CharSequenceHighlighter
import java.text.Normalizer
import java.util.Locale

class CharSequenceHighlighterImpl : CharSequenceHighlighter {
	override fun highlight(origin: CharSequence, keyText: String): CharSequence {
		val originString = origin.toString()

		// Search an accent-free, lowercased copy and highlight the same positions in the original text
		val decomposed: String = Normalizer.normalize(originString, Normalizer.Form.NFD)
		val normalized = Regex("\\p{InCombiningDiacriticalMarks}+").replace(decomposed, "")
		val normalizedLowerCase = normalized.lowercase(Locale.getDefault())
		val keyTextLowerCase = Regex("\\p{InCombiningDiacriticalMarks}+")
			.replace(Normalizer.normalize(keyText, Normalizer.Form.NFD), "").lowercase(Locale.getDefault())
		// An empty key would match at every index without moving the search forward, so the plain
		// string is returned.
		if (keyTextLowerCase.isEmpty()) return originString

		var from = normalizedLowerCase.indexOf(keyTextLowerCase)
		if (from < 0) return originString
		val spannable = SpannableString(originString)
		while (from >= 0) {
			// The normalised copy can be shorter than the original, so both ends are clamped. For
			// example, "Café" with key "CAFE" gets the span 0..4.
			val spanStart = from.coerceAtMost(originString.length)
			from += keyTextLowerCase.length
			val spanEnd = from.coerceAtMost(originString.length)
			spannable.setSpan(ForegroundColorSpan(Color.BLUE), spanStart, spanEnd,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
			from = normalizedLowerCase.indexOf(keyTextLowerCase, spanEnd)
		}
		return spannable
	}
}
