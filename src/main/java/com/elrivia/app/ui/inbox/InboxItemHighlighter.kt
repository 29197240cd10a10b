/*
 * Builds an InboxItemHighlighted whose display name and text get blue spans over each match of a
 * search query, ignoring case and accents. createFromInboxItemAndQuery passes both strings to
 * highlight, which searches a normalized, lowercased copy and puts the spans on the unchanged
 * original.
 */
package com.elrivia.app.ui.inbox

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan

import com.velsavio.domain.model.InboxItem

import java.text.Normalizer

import kotlin.math.min

fun createFromInboxItemAndQuery(inboxItem: InboxItem, query: String) =
        InboxItemHighlighted(
                spannableDisplayName = highlight(inboxItem.displayName, query),
                spannableText = highlight(inboxItem.text, query),
                originInboxItem = inboxItem
        )


private fun highlight(originalText: String?, query: String): Spannable {
    val coloredText = normalize(originalText)
    val spannable = SpannableString(originalText ?: "")
    // An empty query would match at every index, so the text is returned without spans.
    if (query.isEmpty()) {
        return spannable
    }
    val queryLowercase = query.toLowerCase()
    val coloredTextLowercase = coloredText.toLowerCase()
    var index = coloredTextLowercase.indexOf(queryLowercase)
    if (index >= 0) {
        while (index >= 0) {
            // Offsets come from the accent-stripped copy and are clamped to the original's length.
            // For example, "Café" (with é as one char) and query "fe" match at 2, which colors
            // "fé" from 2 to 4.
            val lastMatchEndPosition = min(index, (originalText?.length ?: 0))
            val currentMatchEndPosition = min(index + queryLowercase.length, (originalText?.length ?: 0))

            spannable.setSpan(ForegroundColorSpan(Color.BLUE), lastMatchEndPosition, currentMatchEndPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            // Searching resumes at the end of the match, so matches never overlap.
            index = coloredTextLowercase.indexOf(queryLowercase, currentMatchEndPosition)
        }
    }
    return spannable
}

/**
 * Strips accents so that comparisons ignore diacritics.
 * @return normalized (no accents) text.
 */
private fun normalize(text: String?): String {
    // Null becomes empty. NFD splits accented letters into a base letter plus combining marks, and
    // the regex then removes those marks.
    val nfdNormalizedString = Normalizer.normalize(text ?: "", Normalizer.Form.NFD)
    return Regex("\\p{InCombiningDiacriticalMarks}+").replace(nfdNormalizedString, "")
}
