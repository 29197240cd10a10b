package com.elrivia.app.ui.inbox

import android.text.Spannable
import android.text.SpannableString

import com.velsavio.domain.model.InboxItem

/**
 * See [createFromInboxItemAndQuery].
 */
data class InboxItemHighlighted(
    val spannableDisplayName: Spannable = SpannableString(""),
    val spannableText: Spannable? = null,
    val originInboxItem: InboxItem = InboxItem()
)
