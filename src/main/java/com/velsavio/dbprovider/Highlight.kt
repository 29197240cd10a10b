package com.velsavio.dbprovider

import com.velsavio.domain.funcional.CharSequenceHighlighter
import com.velsavio.domain.model.contacts.ContactDetail
import com.velsavio.domain.model.contacts.RoomDetail

/**
 * Marks the query in the shown texts of the contact: name, job title and hospital.
 */
internal fun ContactDetail.highlight(query: String?, highlighter: CharSequenceHighlighter?) {
    if (highlighter == null || query.isNullOrBlank()) return
    displayName = highlighter.highlight(displayName, query)
    jobTitle = highlighter.highlight(jobTitle, query)
    hospitalName = highlighter.highlight(hospitalName, query)
}

/**
 * Marks the query in the room's name.
 */
internal fun RoomDetail.highlight(query: String?, highlighter: CharSequenceHighlighter?) {
    if (highlighter == null || query.isNullOrBlank()) return
    displayName = highlighter.highlight(displayName, query)
}
